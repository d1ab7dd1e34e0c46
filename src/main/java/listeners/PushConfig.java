package listeners;

/**
 * Push message settings handed to CloudMessagingManager.init: the string resources of the default
 * notification (-1 for none) and the topics this build subscribes to (empty for none).
 */
public final class PushConfig {
    public int titleResId = -1;
    public int messageResId = -1;
    public int bigTextResId = -1;
    public int bigTextContentResId = -1;
    public String pornTopic = "";
    public String premiumTopic = "";
    public String generalTopic = "";
    public String englishEduTopic = "";
    public String screenTopic = "";
    public String liteTopic = "";

    public String[] topics() {
        return new String[]{pornTopic, premiumTopic, generalTopic, englishEduTopic, screenTopic, liteTopic};
    }
}
