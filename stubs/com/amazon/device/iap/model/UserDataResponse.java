// Stand-in for Amazon's In-App Purchasing SDK: the listener's user-data answer, which this stand-in never sends.
package com.amazon.device.iap.model;

public final class UserDataResponse {
}
