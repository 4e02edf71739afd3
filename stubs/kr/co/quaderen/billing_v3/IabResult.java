/*
 * Stand-in for IabResult of Google Play in-app billing v3 (the sample helper classes), written for
 * this build from the app's callers: the result of one billing call.
 */
package kr.co.quaderen.billing_v3;

public class IabResult {

	private final int mResponse;
	private final String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		mMessage = message;
	}

	public boolean isSuccess() {
		return mResponse == 0;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "IabResult: " + mMessage + " (response " + mResponse + ")";
	}
}
