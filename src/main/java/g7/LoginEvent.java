package g7;

/** Asks the main screen to open the login screen. */
public class LoginEvent {
}
