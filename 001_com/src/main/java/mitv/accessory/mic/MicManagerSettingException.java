package mitv.accessory.mic;

/**
 * Thrown when the specified setting does not supported.
 *
 */
public class MicManagerSettingException extends Exception {
    /**
     * Thrown by the getters and setters when a setting is not supported. This form has no detail
     * message.
     */
    public MicManagerSettingException() {
    }
    
    public MicManagerSettingException(String error) {
        super(error);
    }
}
