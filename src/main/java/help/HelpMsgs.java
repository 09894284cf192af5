package help;

import mlib.MAppMsg;

/**
 * A database of error messages, each indexed with a string id.
 * See {@link mlib.MAppMsg}.
 **/
class HelpMsgs
{
   /**
    * The index conatining the list of messages.
    **/
   private static MAppMsg.Database Db = null;

   // ================ Index values (message id's)

   static final String FILE_NOT_FOUND     = "file-not-found";
   static final String NO_NODE_TEXT       = "no-node-text";
   static final String NO_NODE_TITLE      = "no-node-title";
   static final String NO_TAGGED_TEXT     = "no-tagged-text";
   static final String NO_PARENT_NODE     = "no-parent-node";
   static final String NO_IMAGE_FILE      = "no-image-file";
   static final String INVALID_FIRST_ITEM = "invalid-first-tiem";

   // ================ Public methods

   static
   {
      // A failure here is only printed and leaves Db null. Every later get then throws a
      // NullPointerException.
      try
      {
         Db = HelpMsgs.create();
      }
      catch (Exception xcp) {System.out.println(xcp);}
   }

   /**
    * Get the message associated with the id.
    * @param id  One of the message id's above
    * @return Message
    **/
   static MAppMsg get(String id) {return Db.get(id);}

   // ================ Private methods

   /**
    * Prevent instantiation.
    **/
   private HelpMsgs()
   {
   }

   /**
    * Create the database, adding all error messages.
    **/
   private static MAppMsg.Database create()
      throws Exception
   {
      // Each message is stored under its id constant, which get uses for lookup. A %1 in the text
      // is filled by format.
      MAppMsg.Database db = new MAppMsg.Database();

      db.add(new MAppMsg(FILE_NOT_FOUND,
             "File not found: %1",
             true));

      db.add(new MAppMsg(NO_NODE_TEXT,
             "Node text is blank.",
             true));

      db.add(new MAppMsg(NO_NODE_TITLE,
             "Node title is blank.",
             true));

      db.add(new MAppMsg(NO_TAGGED_TEXT,
             "Tagged text is blank.",
             true));

      db.add(new MAppMsg(NO_PARENT_NODE,
             "Parent node not found: %1",
             true));

      db.add(new MAppMsg(NO_IMAGE_FILE,
             "Missing image file: %1",
             true));

      db.add(new MAppMsg(INVALID_FIRST_ITEM,
             "Tagged text must begin with a non-paired tag: %1",
             true));

      return db;
   }

} // end of HelpMsgs
