// Stand-in for Observer of android.arch.lifecycle:livedata-core, which no registry here serves.
package android.arch.lifecycle;

public interface Observer<T> {
    void onChanged(T t);
}
