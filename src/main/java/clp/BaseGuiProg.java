package clp;

/**
 * Extend AbstractGuiProg to run the app.
 */
public class BaseGuiProg extends AbstractGuiProg
{
    public static void main( String[] args )
    {
      try
        {
          // creates the base gui and sets its panel.
          Clp.createBaseGui( "Base Gui Program" );
          // The panel is installed before the program object is built, so construction and
          // argument parsing run against an existing base gui.
          Clp.AppPanel.setPanel( new DefaultAppPanel() );
          
          BaseGuiProg demo = new BaseGuiProg();
          // Arguments are parsed before the title is set and before process() runs, so a parse
          // failure stops the app with a Clp.Xcp message.
          demo.progArgs().parse( args );  
          demo.setTitle( Clp.obj().name() );          

          // process command line
          demo.process(); 
        }
      
      // catch unrecoverable exceptions that prevent Gui from coming up.    
      catch ( NullPointerException xcp )
        {
          // A null pointer here means the gui never came up, so the full stack trace is printed
          // rather than just the message.
          xcp.printStackTrace();
        }
      
      // catch exceptions that prevent processing from starting.
      catch ( Clp.Xcp xcp )
        {
          System.out.println( "Clp.Xcp: "+xcp.getMessage() );
        }
        
      // catch other exceptions that prevent the app from coming up.
      catch ( Exception xcp )
        {
          System.out.println( xcp.getMessage() );
        }
    }
    

    //////// PRIVATE METHODS 
    private BaseGuiProg() throws Clp.Xcp, Exception
      {
      }
}
