package standin;

/**
 * Stand-in for the purchase check of the paid "classiii" photo engine, which can't be had here:
 * the engine's OCR requests (type {@link #CLASSIII_OCR_TYPE} to the OCR server) are refused with
 * {@link #NOT_PURCHASED} while the device has not bought it, and it never has: only a test may
 * set {@link #paid}.
 */
public final class PurchaseStandIn {

    /** The OCR type of the classiii engine's configs (assets/classiii_ocr_config.json). */
    public static final int CLASSIII_OCR_TYPE = 2;

    /** The server's code for "engine not purchased" (59004 would be "expired"). */
    public static final int NOT_PURCHASED = 59005;

    /** Whether the engine counts as bought; always false outside a test that sets it. */
    public static volatile boolean paid = false;

    private PurchaseStandIn() {
    }

    /** The code refusing a request of this OCR type, or 0 when it may go on. */
    static int refusal(int ocrType) {
        return ocrType == CLASSIII_OCR_TYPE && !paid ? NOT_PURCHASED : 0;
    }
}
