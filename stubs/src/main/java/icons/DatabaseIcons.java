// Stand-in for the database plug-in's icon set (empty icons, no images ship here).
package icons;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public final class DatabaseIcons {
  public static final Icon Table = new ImageIcon();
  public static final Icon Dbms = new ImageIcon();
  public static final Icon DdlDbms = new ImageIcon();
  public static final Icon SubmitDB = new ImageIcon();
  public static final Icon Database = new ImageIcon();
  public static final Icon Schema = new ImageIcon();
  public static final Icon Sequence = new ImageIcon();
  public static final Icon UnspecifiedCluster = new ImageIcon();
  public static final Icon Col = new ImageIcon();
  public static final Icon Function = new ImageIcon();
  public static final Icon Index = new ImageIcon();
  public static final Icon GoldKeyAlt = new ImageIcon();
  public static final Icon BlueKey = new ImageIcon();
  public static final Icon MaterializedLog = new ImageIcon();
  public static final Icon MaterializedView = new ImageIcon();
  public static final Icon CheckConstraint = new ImageIcon();
  public static final Icon DefaultConstraint = new ImageIcon();
  public static final Icon Rule = new ImageIcon();
  public static final Icon Trigger = new ImageIcon();
  public static final Icon Package = new ImageIcon();
  public static final Icon CollectionType = new ImageIcon();
  public static final Icon Body = new ImageIcon();
  public static final Icon Routine = new ImageIcon();
  public static final Icon Argument = new ImageIcon();
  public static final Icon Operator = new ImageIcon();
  public static final Icon OperatorFamily = new ImageIcon();
  public static final Icon OperatorClass = new ImageIcon();
  public static final Icon Synonym = new ImageIcon();
  public static final Icon Scripting_script = new ImageIcon();
  public static final Icon Collation = new ImageIcon();
  public static final Icon Connector = new ImageIcon();
  public static final Icon Role = new ImageIcon();
  public static final Icon Foreign_datawrapper = new ImageIcon();
  public static final Icon Foreign_table = new ImageIcon();
  public static final Icon Foreign_server = new ImageIcon();
  public static final Icon User_mapping = new ImageIcon();
  public static final Icon DatabaseLink = new ImageIcon();
  public static final Icon External_schema_object = new ImageIcon();
  public static final Icon ScheduledEvent = new ImageIcon();
  public static final Icon Access_method = new ImageIcon();
  public static final Icon Aggregate = new ImageIcon();
  public static final Icon Extension = new ImageIcon();
  public static final Icon Tablespace = new ImageIcon();
  public static final Icon Macro = new ImageIcon();
  public static final Icon Projection = new ImageIcon();
  public static final Icon DataFile = new ImageIcon();
  public static final Icon Partition = new ImageIcon();
  public static final Icon Warehouse = new ImageIcon();
  public static final Icon FileFormat = new ImageIcon();
  public static final Icon IndexFun = new ImageIcon();
  public static final Icon Constant = new ImageIcon();
}
