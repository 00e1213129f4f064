// Stand-in for the Citcon CPay SDK's OrderResponse (package sdk.interfaces), which no registry
// serves: the callback that receives the result of a payment request.
package sdk.interfaces;

public interface OrderResponse<T> {
    void gotOrderResult(T result);
}
