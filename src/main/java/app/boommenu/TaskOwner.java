package app.boommenu;

/** Told when a waited-for piece of work (such as the remote settings update) is over. */
public interface TaskOwner {
    void onComplete();
}
