/*
 * Abstract base implementing x_2 that adds only a public no-argument constructor.
 */
package app.notification;

import androidx.appcompat.view.menu.x_2;

public abstract class MenuTarget implements x_2 {
    public MenuTarget() {
    }
}
