package app.boommenu;

/** Caller of RemoteConfigMgr.fetchRemoteConfig, told once the remote settings are ready. */
public interface ReadyCallback extends TaskOwner {
}
