/*
 * Stand-in for the androidx data-binding runtime (databinding-runtime is not served here):
 * a value holder that notifies its callbacks (property id 0) when set to a different object.
 */
package androidx.databinding;

public class ObservableField<T> extends BaseObservable {
    private T mValue;

    public ObservableField() {
    }

    public ObservableField(T value) {
        mValue = value;
    }

    public T get() {
        return mValue;
    }

    public void set(T value) {
        if (value != mValue) {
            mValue = value;
            notifyChange();
        }
    }
}
