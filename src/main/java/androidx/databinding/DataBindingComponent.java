package androidx.databinding;

/**
 * What the data-binding compiler generates for an app (no Gradle here): the app declares no
 * binding adapters of its own, so the component offers none.
 */
public interface DataBindingComponent {
}
