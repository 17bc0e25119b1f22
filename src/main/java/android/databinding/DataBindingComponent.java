package android.databinding;

/**
 * Handed through the generated binding classes; the app declares no binding adapters that need
 * an instance, so it has no members.
 */
public interface DataBindingComponent {
}
