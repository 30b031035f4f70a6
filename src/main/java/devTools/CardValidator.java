package devTools;

/**
 * Credit card number check.
 */
public class CardValidator {

    /**
     * True for 12 to 19 digits (spaces and dashes ignored) that pass the Luhn checksum.
     */
    public static boolean isValidCardNumber(String number) {
        String digits = number.replace(" ", "").replace("-", "");
        if (!digits.matches("\\d{12,19}")) {
            return false;
        }
        int sum = 0;
        boolean doubled = false;
        for (int i = digits.length() - 1; i >= 0; i--) {
            int digit = digits.charAt(i) - '0';
            if (doubled) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
            doubled = !doubled;
        }
        return sum % 10 == 0;
    }
}
