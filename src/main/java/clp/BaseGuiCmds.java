/*
 * Defines the built-in GUI commands for the command processor. Each nested command declares its
 * argument words and options in its constructor and acts in execute on the shared DefaultAppPanel,
 * CmdPanel or AbstractGuiProg objects. CreateButtonRowCmd and CreateButtonCmd both use
 * colorFromArg for their optional colour, and the NoRow precondition makes a button row a
 * requirement before a button can be added. AppPanelHeightCmd stores a height in the processor
 * state, and AbstractGuiProg.updateFrame later reads it to size the command panel.
 */
package clp;

import java.awt.Color;
import java.awt.SystemColor;

import mlib.MAppMsg;

class BaseGuiCmds {
  static final String $CLEARLOGARG = "$clearlog";
  static final String $NOBUTTONSARG = "$nobuttons";

  /**
   * Precondition whose result is null while at least one button row exists, and otherwise the
   * message from toString.
   */
  static class NoRow extends ClpCmd.PreCondition  {
    public NoRow()  {
      super("");
    }
    public String result()  {
      String result = null;
      if (DefaultAppPanel.obj().numRows() == 0)  {
        result = this.toString();
      }
      return result;
    }
    public String toString()  {
      return "a button row must exist";
    }
  }
  /**
   * Parses elements as floats and truncates them to ints, so "255.9,0,10" becomes (255,0,10). A
   * value outside 0 to 255 makes the Color constructor throw, and fewer than three elements causes
   * an index error. Both failures are caught and reported as invalid-color, listing the elements
   * joined with commas.
   */
  static Color colorFromArg(String[] elements) throws Clp.Xcp  {
        
    Color color = null;
    try  {
      int red = (int)Float.parseFloat(elements[0]);
      int green = (int)Float.parseFloat(elements[1]);
      int blue = (int)Float.parseFloat(elements[2]);
      color = new Color(red, green, blue);
    }
    catch (Exception xcp)  {
      MAppMsg msg = ClpMsgs.get("invalid-color");
      msg.format(String.join(",", elements));
      Clp.throwError(msg);
    }
    return color;
  }

  static class CreateButtonRowCmd extends ClpCmd.Gui {
    static final String $BUTTONROWARG = "$buttonrow";
    static final String COLORARG = "color";

    CreateButtonRowCmd() throws Exception {
      super("create a button row (panel)", ClpCmd.Gui.ClearOutput.NO, ClpCmd.Gui.ScrollOutput.NO);
      ClpCmd.Arg arg = add(new ClpCmd.Arg($BUTTONROWARG, ClpCmd.Arg.Type.REQUIRED)); 
      arg.add(new ClpCmd.Option(Clp.ANYVALUE));
      arg = add(new ClpCmd.Arg(COLORARG, ClpCmd.Arg.Type.OPTIONAL));
      arg.add(new ClpCmd.Option("#red,#green,#blue"));
      this.setIsBase();
    }

    public void execute() throws Exception {
      String name = arg($BUTTONROWARG).firstOptionValue();
      // The system control colour is used when no color argument is given.
      Color color = SystemColor.control;
      if (supplied(COLORARG))  {
        String[] rgb = arg(COLORARG).optionValues();
        color = BaseGuiCmds.colorFromArg(rgb);
      }
      DefaultAppPanel.obj().addButtonRow(name, color);
    }
  }
  static class CreateButtonCmd extends ClpCmd.Gui {
    static final String $BUTTONARG = "$button";
    static final String CMDFILEARG = "cmdfile";
    static final String HOVERARG = "hover";
    static final String COLORARG = "color";
    static final String DESC = "create a command file button";

    CreateButtonCmd() throws Exception {
      super(DESC, ClpCmd.Gui.ClearOutput.NO, ClpCmd.Gui.ScrollOutput.NO);
      ClpCmd.Arg arg = add(new ClpCmd.Arg($BUTTONARG, ClpCmd.Arg.Type.REQUIRED)); 
      arg.add(new ClpCmd.Option("*name"));
      arg = add(new ClpCmd.Arg(CMDFILEARG, ClpCmd.Arg.Type.REQUIRED));
      arg.add(new ClpCmd.Option("*cmd file name"));
      arg = add(new ClpCmd.Arg(HOVERARG, ClpCmd.Arg.Type.OPTIONAL));
      arg.add(new ClpCmd.Option("*hover"));
      arg = add(new ClpCmd.Arg(COLORARG, ClpCmd.Arg.Type.OPTIONAL));
      arg.add(new ClpCmd.Option("#red,#green,#blue"));
      // Attaching NoRow makes the command require an existing button row.
      this.add(new NoRow());
      this.setIsBase();
    }

    public void execute() throws Exception {
      String name = arg($BUTTONARG).firstOptionValue();
      String cmdFile = arg(CMDFILEARG).firstOptionValue();
      // Without a hover argument the button gets an empty hover text.
      String hover = "";
      if (supplied(HOVERARG))  {
        hover = arg(HOVERARG).firstOptionValue();
      }
      CmdFileButton button = new CmdFileButton(name, cmdFile, hover, 
                                               Clp.obj());
      if (supplied(COLORARG))  {
        String[] rgb = arg(COLORARG).optionValues();
        Color color = BaseGuiCmds.colorFromArg(rgb);
        button.setBackground(color);
      }
      DefaultAppPanel.obj().addButton(button);
      this.setIsBase();
    }
  }

  static class ClickButtonCmd extends ClpCmd.Gui  {
    static final String $CLICKBUTTONARG = "$clickbutton";
 
    ClickButtonCmd() throws Exception  {
      super("click a command file button", ClpCmd.Gui.ClearOutput.NO, ClpCmd.Gui.ScrollOutput.NO);
      ClpCmd.Arg arg = add(new ClpCmd.Arg($CLICKBUTTONARG, ClpCmd.Arg.Type.REQUIRED)); 
      arg.add(new ClpCmd.Option("*label"));
      this.setIsBase();
    }
    public void execute() throws Clp.Xcp {
      String label = arg($CLICKBUTTONARG).firstOptionValue();
      // CmdFileButton looks up the button by its label and clicks it.
      CmdFileButton.click(label);
    }
  }
  static class ClearLoggerCmd extends ClpCmd.Gui  {
    ClearLoggerCmd() throws Exception {
      super("clear the entry logger", ClpCmd.Gui.ClearOutput.NO, ClpCmd.Gui.ScrollOutput.NO);
      // The argument has no options, so the command consists only of the word itself.
      add(new ClpCmd.Arg($CLEARLOGARG,  ClpCmd.Arg.Type.REQUIRED));
      this.setIsBase();
    }
    public void execute() throws Exception {
      CmdPanel.obj().clear();
    }
  }
  static class RemoveButtonsCmd extends ClpCmd.Gui  {
    RemoveButtonsCmd() throws Exception {
      super("remove all buttons", ClpCmd.Gui.ClearOutput.NO, ClpCmd.Gui.ScrollOutput.NO);
      add(new ClpCmd.Arg($NOBUTTONSARG,  ClpCmd.Arg.Type.REQUIRED));
      this.setIsBase();
    }
    public void execute() throws Exception {
      DefaultAppPanel.obj().clearButtons();
    }
  }
  static class AppPanelHeightCmd extends ClpCmd.BaseGui {
    private static final String APPANELSIZEARG = "$appanel";

    AppPanelHeightCmd() throws Clp.Xcp {
      super("set application panel height, 20 to 80", ClpCmd.Gui.ClearOutput.NO, ClpCmd.Gui.ScrollOutput.NO);
      ClpCmd.Arg arg = add(new ClpCmd.Arg(APPANELSIZEARG,  ClpCmd.Arg.Type.REQUIRED));
      arg.add(new ClpCmd.Option(Clp.NUMVALUE));
      this.setIsBase();
    }
    public void execute() throws Clp.Xcp {
      String option = arg(APPANELSIZEARG).firstOptionValue();
      // The number is truncated, so 45.7 becomes 45, and only values from 20 to 80 inclusive are
      // accepted.
      Integer height = (int)Float.parseFloat(option);
      if ((height < 20) || (height > 80))  {
        MAppMsg msg = ClpMsgs.get("stateparm-outof-range");
        msg.format(option);
        Clp.throwError(msg);
      }
      // updateFrame sizes the command panel to 1 - height/100 of the screen height, so 70 on a
      // 1000-pixel screen gives 300 pixels.
      Clp.obj().state().putSysParm(Clp.State.APPANELPARM, height);
      // Passing false redraws the frame in the application panel view.
      AbstractGuiProg.obj().updateFrame(false);
    }
  }


  static class ViewCmd extends ClpCmd.BaseGui {
    private static final String VIEWARG = "$view";
    private static final String LOGOPT = "log";
    private static final String APPANELOPT = "appanel";

    ViewCmd() throws Clp.Xcp {
      super("set Window view", ClpCmd.Gui.ClearOutput.NO, ClpCmd.Gui.ScrollOutput.NO);
      ClpCmd.Arg arg = add(new ClpCmd.Arg(VIEWARG,  ClpCmd.Arg.Type.REQUIRED));
      arg.add(new ClpCmd.Option(Clp.DISCRETEVALUE + LOGOPT));
      arg.add(new ClpCmd.Option(Clp.DISCRETEVALUE + APPANELOPT));
      this.setIsBase();
    }
    public void execute() throws Clp.Xcp {

      String option = arg(VIEWARG).firstOptionValue();
      boolean toLog = false;
      // Any option other than log selects the application panel view.
      if (option.equals(LOGOPT))  {
        toLog = true;
      }
      // setView toggles the window only when the current view differs from the one requested.
      AbstractGuiProg.obj().setView(toLog);
    }
  }

  private BaseGuiCmds() {
  }
}
