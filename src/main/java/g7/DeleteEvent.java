package g7;

/** The select bar asks the video list to delete the selected videos. */
public class DeleteEvent {
}
