/*
 * Holds a JSON request together with an allow flag, a scheduling window, an enabled flag and a
 * hash string, all in final fields. toString, equals and hashCode are computed over all five of
 * them. The short constructor sets allowRequest to false and the hash to null.
 */
package io.presage;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class ProfigRequest {

    private final boolean allowRequest;
    private final long jobScheduleWindow;
    private final JSONObject request;
    private final boolean profigEnabled;
    private final String profigHash;

    public final boolean getAllowRequest() {
        return this.allowRequest;
    }

    public final long getJobScheduleWindow() {
        return this.jobScheduleWindow;
    }

    public final JSONObject getRequest() {
        return this.request;
    }

    public final boolean getProfigEnabled() {
        return this.profigEnabled;
    }

    public final String getProfigHash() {
        return this.profigHash;
    }

    public ProfigRequest(boolean allowRequest, long jobScheduleWindow, JSONObject request, boolean profigEnabled, String profigHash) {
        this.allowRequest = allowRequest;
        this.jobScheduleWindow = jobScheduleWindow;
        this.request = request;
        this.profigEnabled = profigEnabled;
        this.profigHash = profigHash;
    }

    public ProfigRequest(long jobScheduleWindow, JSONObject request, boolean profigEnabled) {
        this(false, jobScheduleWindow, request, profigEnabled, null);
    }

    public final String toString() {
        return "ProfigRequest(allowRequest=" + this.allowRequest + ", jobScheduleWindow=" + this.jobScheduleWindow + ", request=" + this.request + ", profigEnabled=" + this.profigEnabled + ", profigHash=" + this.profigHash + ")";
    }

    public final int hashCode() {
        int allowRequestHash = this.allowRequest ? 1 : 0;
        long window = this.jobScheduleWindow;
        // Uses the usual multiply-by-31 chain, folding the long window to an int by XORing its
        // high and low halves. For example, allowRequest true and window 5 give (1*31 + 5)*31 =
        // 1116 before the request term.
        int result = ((allowRequestHash * 31) + ((int) (window ^ window >>> 32))) * 31;
        JSONObject requestJson = this.request;
        // A null request or hash contributes 0 to the sum.
        result = (result + (requestJson != null ? requestJson.hashCode() : 0)) * 31;
        int profigEnabledHash = this.profigEnabled ? 1 : 0;
        String hash = this.profigHash;
        return ((result + profigEnabledHash) * 31) + (hash != null ? hash.hashCode() : 0);
    }

    public final boolean equals(Object obj) {
        if (this != obj) {
            // Intrinsics.areEqual falls back to JSONObject.equals, which org.json does not
            // override. Two separate JSONObject instances with the same content therefore make the
            // objects unequal, which matches hashCode using the request's identity hash.
            if (obj instanceof ProfigRequest) {
                ProfigRequest profigRequest = (ProfigRequest) obj;
                // All five fields must match; the JSON request is compared with Intrinsics.areEqual rather than
                // by its text.
                if ((this.allowRequest == profigRequest.allowRequest) && this.jobScheduleWindow == profigRequest.jobScheduleWindow && Intrinsics.areEqual(this.request, profigRequest.request) && (this.profigEnabled == profigRequest.profigEnabled) && Intrinsics.areEqual(this.profigHash, profigRequest.profigHash)) {
                    return true;
                }
            }
            return false;
        }
        // The same reference is always equal.
        return true;
    }

}
