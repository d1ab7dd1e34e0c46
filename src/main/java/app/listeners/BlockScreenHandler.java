/*
 * Runs three timed jobs for BlockScreenService on the main looper, chosen by message code. 1000
 * dims the button. 1001 counts remainingSeconds down by one per message, updating the icon and
 * unlocking the screen at zero. 1002 polls the audio mode every second and disables the service
 * once the mode is 1. The service is held weakly, so messages that arrive after it is collected do
 * nothing.
 */
package app.listeners;

import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.welsaro.screenlock.BlockScreenService;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public final class BlockScreenHandler extends Handler {
    /**
     * A weak reference, so queued messages do not keep the service alive.
     */
    public final WeakReference serviceRef;
    /**
     * Set by the caller before the first 1001. It is decremented before the check, so a start of 3
     * shows icons for 2 and 1 and unlocks on the third message.
     */
    public int remainingSeconds;

    public BlockScreenHandler(BlockScreenService blockScreenService) {
        super(Looper.getMainLooper());
        this.serviceRef = new WeakReference(blockScreenService);
    }

    @Override // android.os.Handler
    public final void handleMessage(Message message) {
        int i = message.what;
        Reference reference = this.serviceRef;
        if (i == 1000) {
            BlockScreenService blockScreenService = (BlockScreenService) reference.get();
            if (blockScreenService != null) {
                blockScreenService.setButtonDimmed(true);
                return;
            }
            return;
        }
        if (i == 1001) {
            BlockScreenService blockScreenService2 = (BlockScreenService) reference.get();
            if (blockScreenService2 != null) {
                int i3 = this.remainingSeconds - 1;
                this.remainingSeconds = i3;
                if (i3 <= 0) {
                    blockScreenService2.unlockScreen();
                    return;
                }
                BlockScreenService.setCountdownIcon(blockScreenService2, i3);
                // Pending 1001 messages are removed first, so only one stays queued and the count
                // cannot speed up.
                blockScreenService2.countdownHandler.removeMessages(1001);
                blockScreenService2.countdownHandler.sendEmptyMessageDelayed(1001, 1000L);
                return;
            }
            return;
        }
        if (i == 1002) {
            BlockScreenService blockScreenService3 = (BlockScreenService) reference.get();
            if (blockScreenService3 != null) {
                AudioManager audioManager = (AudioManager) blockScreenService3.getApplicationContext().getSystemService("audio");
                if (audioManager != null) {
                    // Mode 1 is AudioManager.MODE_RINGTONE, meaning an incoming call is ringing;
                    // until then the poll is rescheduled each second.
                    if (audioManager.getMode() != 1) {
                        Handler handler = blockScreenService3.countdownHandler;
                        // If the service has no handler, polling stops without disabling the
                        // service.
                        if (handler != null) {
                            handler.removeMessages(1002);
                            blockScreenService3.countdownHandler.sendEmptyMessageDelayed(1002, 1000L);
                            return;
                        }
                        return;
                    }
                    blockScreenService3.disableService();
                }
            }
        }
    }
}
