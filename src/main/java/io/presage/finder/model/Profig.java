/*
 * Holds a snapshot of device and app attributes as an IFinderResult and moves it two ways: through
 * Android Parcels and out as a JSON string. Profig nests a Device, which nests a Screen. Each
 * level writes its own fields to a Parcel, reads them back in a protected constructor reached
 * through its CREATOR, and builds its own JSON in toJson. Each outer toJson re-parses the nested
 * toJson string into a JSONObject, so nested values come out as objects rather than quoted
 * strings. Fields are filled through setters after the no-argument constructor, and getAaid is the
 * only reader.
 */
package io.presage.finder.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.presage.finder.IFinderResult;

import org.json.JSONException;
import org.json.JSONObject;

public class Profig implements IFinderResult {

    private String timezone;

    private String aaid;

    private String languageCode;

    private String countryCode;

    private boolean installUnknownSources = false;

    /**
     * Three-state value where null means unset. It stays null across a Parcel because
     * writeToParcel uses writeValue instead of a single byte.
     */
    private Boolean aaidOptin = null;

    private Device device;

    private boolean fakeAaid = false;

    private boolean rooted = false;

    private String packageName;

    private boolean enabled = false;

    public Profig() {

    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getAaid() {
        return aaid;
    }

    public void setAaid(String aaid) {
        this.aaid = aaid;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setInstallUnknownSources(boolean installUnknownSources) {
        this.installUnknownSources = installUnknownSources;
    }

    public void setAaidOptin(Boolean aaidOptin) {
        this.aaidOptin = aaidOptin;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public void setFakeAaid(boolean fakeAaid) {
        this.fakeAaid = fakeAaid;
    }

    public void setRooted(boolean rooted) {
        this.rooted = rooted;
    }

    public static class Device implements IFinderResult {

        private String name;

        private Screen screen;

        private String osVersion;

        private String vmName;

        private String phoneArch;

        private String vmVersion;

        public Device() {

        }

        public void setName(String name) {
            this.name = name;
        }

        public void setScreen(Screen screen) {
            this.screen = screen;
        }

        public void setOsVersion(String osVersion) {
            this.osVersion = osVersion;
        }

        public void setVmName(String vmName) {
            this.vmName = vmName;
        }

        public void setPhoneArch(String phoneArch) {
            this.phoneArch = phoneArch;
        }

        public void setVmVersion(String vmVersion) {
            this.vmVersion = vmVersion;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Parcels carry no field names, so this write order (name, screen, osVersion, vmName,
         * phoneArch, vmVersion) must match the read order in Device(Parcel) exactly.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            // Screen is written as a nested Parcelable. A null screen becomes a null marker, and
            // readParcelable turns it back into null.
            dest.writeParcelable(this.screen, flags);
            dest.writeString(this.osVersion);
            dest.writeString(this.vmName);
            dest.writeString(this.phoneArch);
            dest.writeString(this.vmVersion);
        }

        protected Device(Parcel in) {
            this.name = in.readString();
            // Screen's class loader lets the Parcel locate Screen.CREATOR when it rebuilds the
            // nested object.
            this.screen = in.readParcelable(Screen.class.getClassLoader());
            this.osVersion = in.readString();
            this.vmName = in.readString();
            this.phoneArch = in.readString();
            this.vmVersion = in.readString();
        }

        public static final Parcelable.Creator<Device> CREATOR = new Parcelable.Creator<Device>() {
            @Override
            public Device createFromParcel(Parcel source) {
                return new Device(source);
            }

            @Override
            public Device[] newArray(int size) {
                return new Device[size];
            }
        };

        @Override
        public String toJson() {
            JSONObject obj = new JSONObject();

            // JSONObject.put with a null value removes the key, so unset string fields are left
            // out of the JSON rather than written as null.
            try {
                obj.put("name", this.name);
                // screen must be set before this call. Its toJson string is parsed back into a
                // JSONObject so that "screen" nests as an object.
                obj.put("screen", new JSONObject(this.screen.toJson()));
                obj.put("os_version", this.osVersion);
                obj.put("vm_name", this.vmName);
                obj.put("phone_arch", this.phoneArch);
                obj.put("vm_version", this.vmVersion);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return obj.toString();
        }

    }

    public static class Screen implements IFinderResult {

        /**
         * -1 marks a value that was never set. The no-argument constructor keeps it, while
         * Screen(int, int, float) replaces all three fields.
         */
        private int width = -1;

        private int height = -1;

        private float density = -1;

        public Screen() {

        }

        public Screen(int width, int height, float density) {
            this.width = width;
            this.height = height;
            this.density = density;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Layout is two ints followed by one float, and Screen(Parcel) reads them in that same
         * order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.width);
            dest.writeInt(this.height);
            dest.writeFloat(this.density);
        }

        protected Screen(Parcel in) {
            this.width = in.readInt();
            this.height = in.readInt();
            this.density = in.readFloat();
        }

        public static final Parcelable.Creator<Screen> CREATOR = new Parcelable.Creator<Screen>() {
            @Override
            public Screen createFromParcel(Parcel source) {
                return new Screen(source);
            }

            @Override
            public Screen[] newArray(int size) {
                return new Screen[size];
            }
        };

        @Override
        public String toJson() {
            JSONObject obj = new JSONObject();

            try {
                obj.put("width", this.width);
                obj.put("height", this.height);
                // The float density is widened to double by put; for example, 2.75f appears as
                // 2.75. A NaN or infinite density makes put throw JSONException, which is logged,
                // and the keys already added are still returned.
                obj.put("density", this.density);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return obj.toString();
        }

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order defines the layout that Profig(Parcel) reads: four strings, a byte, a tagged
     * value, a Parcelable, two bytes and a string. Adding or moving a field means changing both
     * methods together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.timezone);
        dest.writeString(this.aaid);
        dest.writeString(this.languageCode);
        dest.writeString(this.countryCode);
        // Each boolean is written as one byte, 1 or 0. The reader treats any non-zero byte as
        // true.
        dest.writeByte(this.installUnknownSources ? (byte) 1 : (byte) 0);
        // writeValue stores a type tag before the value, so a null aaidOptin stays distinct from
        // false.
        dest.writeValue(this.aaidOptin);
        dest.writeParcelable(this.device, flags);
        dest.writeByte(this.fakeAaid ? (byte) 1 : (byte) 0);
        dest.writeByte(this.rooted ? (byte) 1 : (byte) 0);
        dest.writeString(this.packageName);
    }

    protected Profig(Parcel in) {
        this.timezone = in.readString();
        this.aaid = in.readString();
        this.languageCode = in.readString();
        this.countryCode = in.readString();
        this.installUnknownSources = in.readByte() != 0;
        // When null was written, readValue returns null and the cast keeps it null, so the field
        // stays unset.
        this.aaidOptin = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.device = in.readParcelable(Device.class.getClassLoader());
        this.fakeAaid = in.readByte() != 0;
        this.rooted = in.readByte() != 0;
        this.packageName = in.readString();
    }

    public static final Parcelable.Creator<Profig> CREATOR = new Parcelable.Creator<Profig>() {
        @Override
        public Profig createFromParcel(Parcel source) {
            return new Profig(source);
        }

        @Override
        public Profig[] newArray(int size) {
            return new Profig[size];
        }
    };

    @Override
    public String toJson() {
        JSONObject obj = new JSONObject();

        try {
            obj.put("timezone", this.timezone);
            obj.put("aaid", this.aaid);
            obj.put("language_code", this.languageCode);
            obj.put("country_code", this.countryCode);
            obj.put("install_unknown_sources", this.installUnknownSources);
            // A null aaidOptin removes the key, so the JSON holds true, false, or no aaid_optin
            // entry at all.
            obj.put("aaid_optin", this.aaidOptin);
            // device must be set before toJson. A null device throws NullPointerException, and the
            // catch below handles only JSONException.
            obj.put("device", new JSONObject(this.device.toJson()));
            obj.put("fake_aaid", this.fakeAaid);
            obj.put("rooted", this.rooted);
            // The JSON key is "package", not the field name packageName.
            obj.put("package", this.packageName);
        } catch (JSONException e) {
            // Only JSONException reaches this handler. It is logged, and whatever was already put
            // into the object is still returned.
            e.printStackTrace();
        }

        return obj.toString();
    }

}
