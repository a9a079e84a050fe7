package g7;

/** A VIP payment went through. */
public class PaySuccessEvent {
}
