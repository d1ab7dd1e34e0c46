package com.welsaro.screenlock.assist;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.service.voice.VoiceInteractionSession;
import android.service.voice.VoiceInteractionSessionService;

import com.welsaro.screenlock.AssistActionHandleActivity;

/**
 * Session service of {@link SLAssistService}: each assist session hands over to
 * {@link AssistActionHandleActivity}, which runs the chosen assist action, and then ends.
 */
public class SLAssistSessionService extends VoiceInteractionSessionService {

    @Override
    public VoiceInteractionSession onNewSession(Bundle args) {
        return new AssistSession(this);
    }

    static final class AssistSession extends VoiceInteractionSession {
        AssistSession(Context context) {
            super(context);
        }

        @Override
        public void onShow(Bundle args, int showFlags) {
            super.onShow(args, showFlags);
            Intent intent = new Intent(getContext(), AssistActionHandleActivity.class);
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    startAssistantActivity(intent);
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                }
            } catch (RuntimeException ignored) {
                // The activity is disabled until the assist action is turned on.
            }
            hide();
        }
    }
}
