/*
 * Callback through which a chosen ListEntry command is passed to its handler.
 */
package unnamed;

public interface ActionHandler 
{

  public abstract void commandAction(ListEntry command);
}
