/*
 * Contract for reading a StateHolder, sending one or several messages, and toggling whether it is
 * enabled.
 */
package app.host;

import app.receivers.StateHolder;

public interface Controller {

    StateHolder getState();
    void sendMessages(String[] messages);
    void sendMessage(String message);
    void setEnabled(boolean enabled);

}
