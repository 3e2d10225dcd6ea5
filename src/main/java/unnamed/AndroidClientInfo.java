/*
 * Holds twelve device and build fields as value equality: equals compares them all in declaration
 * order, hashCode mixes them in the same order, and toString prints each one. The constructor
 * stores the arguments as given, with no checks. Every field is dereferenced in equals and
 * hashCode, so all of them are expected to be non-null.
 */
package unnamed;

public final class AndroidClientInfo extends ClientInfoBase {
  /**
   * Boxed, so equals compares the numeric value rather than the reference, and a null here makes
   * equals and hashCode throw NullPointerException.
   */
  public final Integer sdkVersion;
  public final String model;
  public final String hardware;
  public final String device;
  public final String product;
  public final String osBuild;
  public final String manufacturer;
  public final String fingerprint;
  public final String locale;
  public final String country;
  public final String mccMnc;
  public final String applicationBuild;

  public AndroidClientInfo(
      Integer sdkVersion,
      String model,
      String hardware,
      String device,
      String product,
      String osBuild,
      String manufacturer,
      String fingerprint,
      String locale,
      String country,
      String mccMnc,
      String applicationBuild) {
    this.sdkVersion = sdkVersion;
    this.model = model;
    this.hardware = hardware;
    this.device = device;
    this.product = product;
    this.osBuild = osBuild;
    this.manufacturer = manufacturer;
    this.fingerprint = fingerprint;
    this.locale = locale;
    this.country = country;
    this.mccMnc = mccMnc;
    this.applicationBuild = applicationBuild;
  }

  /**
   * Returns true for the same instance. Otherwise it checks the fields one by one and returns
   * false at the first pair that differs, so true needs all twelve pairs to match with String or
   * Integer equals.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ClientInfoBase) {
      ClientInfoBase that = (ClientInfoBase) o;
      AndroidClientInfo that2 = (AndroidClientInfo) that;
      if (this.sdkVersion.equals(that2.sdkVersion)) {
        AndroidClientInfo that3 = (AndroidClientInfo) that;
        if (this.model.equals(that3.model)) {
          AndroidClientInfo that4 = (AndroidClientInfo) that;
          if (this.hardware.equals(that4.hardware)) {
            AndroidClientInfo that5 = (AndroidClientInfo) that;
            if (this.device.equals(that5.device)) {
              AndroidClientInfo that6 = (AndroidClientInfo) that;
              if (this.product.equals(that6.product)) {
                AndroidClientInfo that7 = (AndroidClientInfo) that;
                if (this.osBuild.equals(that7.osBuild)) {
                  AndroidClientInfo that8 = (AndroidClientInfo) that;
                  if (this.manufacturer.equals(that8.manufacturer)) {
                    AndroidClientInfo that9 = (AndroidClientInfo) that;
                    if (this.fingerprint.equals(that9.fingerprint)) {
                      AndroidClientInfo that10 = (AndroidClientInfo) that;
                      if (this.locale.equals(that10.locale)) {
                        AndroidClientInfo that11 = (AndroidClientInfo) that;
                        if (this.country.equals(that11.country)) {
                          AndroidClientInfo that12 = (AndroidClientInfo) that;
                          if (this.mccMnc.equals(that12.mccMnc)) {
                            AndroidClientInfo that13 = (AndroidClientInfo) that;
                            if (this.applicationBuild.equals(that13.applicationBuild)) {
                              return true;
                            }
                          }
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    return false;
  }

  /**
   * The running value starts as sdkVersion.hashCode() ^ 1000003. Each later field multiplies it by
   * 1000003 in wrapping int arithmetic and then XORs in that field's hash. For example, sdkVersion
   * 1 gives 1 ^ 1000003 = 1000002 before the first multiply. Equal objects have equal fields, so
   * they always hash alike.
   */
  @Override
  public int hashCode() {
    return ((((((((((((this.sdkVersion.hashCode() ^ 1000003) * 1000003
        ^ this.model.hashCode()) * 1000003
        ^ this.hardware.hashCode()) * 1000003
        ^ this.device.hashCode()) * 1000003
        ^ this.product.hashCode()) * 1000003
        ^ this.osBuild.hashCode()) * 1000003
        ^ this.manufacturer.hashCode()) * 1000003
        ^ this.fingerprint.hashCode()) * 1000003
        ^ this.locale.hashCode()) * 1000003
        ^ this.country.hashCode()) * 1000003
        ^ this.mccMnc.hashCode()) * 1000003)
        ^ this.applicationBuild.hashCode();
  }

  @Override
  public String toString() {
    return "AndroidClientInfo{sdkVersion=" + this.sdkVersion + ", model=" + this.model + ", hardware=" + this.hardware + ", device=" + this.device + ", product=" + this.product + ", osBuild=" + this.osBuild + ", manufacturer=" + this.manufacturer + ", fingerprint=" + this.fingerprint + ", locale=" + this.locale + ", country=" + this.country + ", mccMnc=" + this.mccMnc + ", applicationBuild=" + this.applicationBuild + "}";
  }
}
