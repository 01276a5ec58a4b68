/*
 * Both the request and the result are Parcelables so they can cross to the Soma app and back in
 * intent extras. The request code comes from the SDK's callback manager, so the callback
 * registered under it receives the result.
 */
package com.braranor.somasdk.login;

import android.os.Parcel;
import android.os.Parcelable;

import com.braranor.somasdk.AccessToken;
import com.braranor.somasdk.internal.CallbackManagerImpl;

/**
 * What goes to the Soma app's login screen (Request, extra "com.soma.Login:Request") and what
 * comes back from it (Result, extra "com.soma.Login:Result").
 */
public class LoginClient {

    /**
     * Login's offset is 0, so this returns the base 0x5A00 (23040), which fits within 16 bits.
     */
    public static int getLoginRequestCode() {
        return CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode();
    }

    public static class Request implements Parcelable {
        private final String applicationId;

        public Request(String applicationId) {
            this.applicationId = applicationId;
        }

        /**
         * Reads the fields in the same order that writeToParcel writes them; the two must stay in
         * step.
         */
        private Request(Parcel in) {
            applicationId = in.readString();
        }

        public String getApplicationId() {
            return applicationId;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(applicationId);
        }

        public static final Creator<Request> CREATOR = new Creator<Request>() {
            @Override
            public Request createFromParcel(Parcel source) {
                return new Request(source);
            }

            @Override
            public Request[] newArray(int size) {
                return new Request[size];
            }
        };
    }

    public static class Result implements Parcelable {
        public enum Code {
            SUCCESS,
            CANCEL,
            ERROR,
        }

        public final Request request;
        public final Code code;
        public final AccessToken token;
        /** The API base the SDK's server calls go to from now on (SUCCESS only). */
        public final String host;
        public final String errorMessage;

        public Result(Request request, Code code, AccessToken token, String host, String errorMessage) {
            this.request = request;
            this.code = code;
            this.token = token;
            this.host = host;
            this.errorMessage = errorMessage;
        }

        /**
         * Reads the fields in exactly the order that writeToParcel writes them; if one changes
         * without the other, the parcel is misread.
         */
        private Result(Parcel in) {
            // readParcelable needs the class loader of the stored type. A null request or token is
            // written as null and read back as null.
            request = in.readParcelable(Request.class.getClassLoader());
            // The code travels by its name, so valueOf throws if the string is not SUCCESS, CANCEL
            // or ERROR.
            code = Code.valueOf(in.readString());
            token = in.readParcelable(AccessToken.class.getClassLoader());
            host = in.readString();
            errorMessage = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(request, flags);
            // code must not be null here, because name() is called on it.
            dest.writeString(code.name());
            dest.writeParcelable(token, flags);
            dest.writeString(host);
            dest.writeString(errorMessage);
        }

        public static final Creator<Result> CREATOR = new Creator<Result>() {
            @Override
            public Result createFromParcel(Parcel source) {
                return new Result(source);
            }

            @Override
            public Result[] newArray(int size) {
                return new Result[size];
            }
        };
    }
}
