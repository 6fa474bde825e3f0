// Stand-in for the DSBridge-Android library (wendu.dsbridge): the result handle an async bridge method gets.
package wendu.dsbridge;

public interface CompletionHandler<T> {
    void complete(T retValue);

    void complete();

    void setProgressData(T value);
}
