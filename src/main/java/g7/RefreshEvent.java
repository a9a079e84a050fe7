package g7;

/** Asks the home tab to look at the clipboard again. */
public class RefreshEvent {
}
