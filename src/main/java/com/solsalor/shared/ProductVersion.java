package com.solsalor.shared;

import com.solsalor.util.StringUtil;

/**
 * Represents a product version in the format major.minor.build.
 */
public class ProductVersion {

    /**
     * The first product version; also returned by {@link #fromVersionString(String)} for an empty or malformed string.
     */
    public static final ProductVersion FIRST = new ProductVersion(3, 0, 0);

    public static final ProductVersion V_3_1_0 = new ProductVersion(3, 1, 0);
    public static final ProductVersion V_3_2_0 = new ProductVersion(3, 2, 0);
    public static final ProductVersion V_3_2_1 = new ProductVersion(3, 2, 1);
    public static final ProductVersion V_3_3_0 = new ProductVersion(3, 3, 0);

    public static final ProductVersion V_3_3_1 = new ProductVersion(3, 3, 1);
    public static final ProductVersion V_3_3_2 = new ProductVersion(3, 3, 2);
    public static final ProductVersion V_3_3_3 = new ProductVersion(3, 3, 3);
    public static final ProductVersion V_3_3_4 = new ProductVersion(3, 3, 4);
    public static final ProductVersion V_3_3_5 = new ProductVersion(3, 3, 5);
    public static final ProductVersion V_3_3_6 = new ProductVersion(3, 3, 6);
    public static final ProductVersion V_3_3_7 = new ProductVersion(3, 3, 7);
    
	public static final ProductVersion V_3_4_0 = new ProductVersion(3, 4, 0);
    
    public static final ProductVersion V_3_4_1 = new ProductVersion(3, 4, 1);
    public static final ProductVersion V_3_4_2 = new ProductVersion(3, 4, 2);
    public static final ProductVersion V_3_4_3 = new ProductVersion(3, 4, 3);
	public static final ProductVersion V_3_4_4 = new ProductVersion(3, 4, 4);
	public static final ProductVersion V_3_4_5 = new ProductVersion(3, 4, 5);
	public static final ProductVersion V_3_4_6 = new ProductVersion(3, 4, 6);
	public static final ProductVersion V_3_4_7 = new ProductVersion(3, 4, 7);
	public static final ProductVersion V_3_4_8 = new ProductVersion(3, 4, 8);
	public static final ProductVersion V_3_4_9 = new ProductVersion(3, 4, 9);
	public static final ProductVersion V_3_4_10 = new ProductVersion(3, 4, 10);
	public static final ProductVersion V_3_4_11 = new ProductVersion(3, 4, 11);
	public static final ProductVersion V_3_4_12 = new ProductVersion(3, 4, 12);
	public static final ProductVersion V_3_4_13 = new ProductVersion(3, 4, 13);
	public static final ProductVersion V_3_4_14 = new ProductVersion(3, 4, 14);
	public static final ProductVersion V_3_4_15 = new ProductVersion(3, 4, 15);
	public static final ProductVersion V_3_4_16 = new ProductVersion(3, 4, 16);
	public static final ProductVersion V_3_4_17 = new ProductVersion(3, 4, 17);
	public static final ProductVersion V_3_4_18 = new ProductVersion(3, 4, 18);
	public static final ProductVersion V_3_4_19 = new ProductVersion(3, 4, 19);
	public static final ProductVersion V_3_4_20 = new ProductVersion(3, 4, 20);
	public static final ProductVersion V_3_4_21 = new ProductVersion(3, 4, 21);

    public static final ProductVersion V_3_4_73 = new ProductVersion(3, 4, 73);
    public static final ProductVersion V_3_4_74 = new ProductVersion(3, 4, 74);
    public static final ProductVersion V_3_4_75 = new ProductVersion(3, 4, 75);
    public static final ProductVersion V_3_4_76 = new ProductVersion(3, 4, 76);
    public static final ProductVersion V_3_4_77 = new ProductVersion(3, 4, 77);
    public static final ProductVersion V_3_4_78 = new ProductVersion(3, 4, 78);
    public static final ProductVersion V_3_4_79 = new ProductVersion(3, 4, 79);
    public static final ProductVersion V_3_4_80 = new ProductVersion(3, 4, 80);
    public static final ProductVersion V_3_4_81 = new ProductVersion(3, 4, 81);
    public static final ProductVersion V_3_4_82 = new ProductVersion(3, 4, 82);
    public static final ProductVersion V_3_4_83 = new ProductVersion(3, 4, 83);
	public static final ProductVersion V_3_4_84 = new ProductVersion(3, 4, 84);
	public static final ProductVersion V_3_4_85 = new ProductVersion(3, 4, 85);
	public static final ProductVersion V_3_4_86 = new ProductVersion(3, 4, 86);
	public static final ProductVersion V_3_4_87 = new ProductVersion(3, 4, 87);
	public static final ProductVersion V_3_4_88 = new ProductVersion(3, 4, 88);
	public static final ProductVersion V_3_4_89 = new ProductVersion(3, 4, 89);
	public static final ProductVersion V_3_4_90 = new ProductVersion(3, 4, 90);
	public static final ProductVersion V_3_4_91 = new ProductVersion(3, 4, 91);
	public static final ProductVersion V_3_4_92 = new ProductVersion(3, 4, 92);
	public static final ProductVersion V_3_4_93 = new ProductVersion(3, 4, 93);
	public static final ProductVersion V_3_4_94 = new ProductVersion(3, 4, 94);
	public static final ProductVersion V_3_4_95 = new ProductVersion(3, 4, 95);
	public static final ProductVersion V_3_4_96 = new ProductVersion(3, 4, 96);
	public static final ProductVersion V_3_4_97 = new ProductVersion(3, 4, 97);
	public static final ProductVersion V_3_4_98 = new ProductVersion(3, 4, 98);
	public static final ProductVersion V_3_4_99 = new ProductVersion(3, 4, 99);
	public static final ProductVersion V_3_4_100 = new ProductVersion(3, 4, 100);
	public static final ProductVersion V_3_4_101 = new ProductVersion(3, 4, 101);
	public static final ProductVersion V_3_4_102 = new ProductVersion(3, 4, 102);
	public static final ProductVersion V_3_4_103 = new ProductVersion(3, 4, 103);
    public static final ProductVersion V_3_4_104 = new ProductVersion(3, 4, 104);
    public static final ProductVersion V_3_4_105 = new ProductVersion(3, 4, 105);
    public static final ProductVersion V_3_4_106 = new ProductVersion(3, 4, 106);
    public static final ProductVersion V_3_4_107 = new ProductVersion(3, 4, 107);
    public static final ProductVersion V_3_4_108 = new ProductVersion(3, 4, 108);
    public static final ProductVersion V_3_4_109 = new ProductVersion(3, 4, 109);

    /**
     * CURRENT is the same instance as V_3_4_110. Moving it means adding a new constant and
     * repointing CURRENT to it.
     */
    public static final ProductVersion V_3_4_110 = new ProductVersion(3, 4, 110);
    /**
     * The current version of the product.
     */
    public static final ProductVersion CURRENT = V_3_4_110;
    
    private final int major;
    private final int minor;
    private final int build;

    /**
     * Constructs a ProductVersion with the specified major, minor and build version.
     * 
     * @param major the major version
     * @param minor the minor version
     * @param build the build version
     */
    public ProductVersion(Integer major, Integer minor, Integer build) {
        // Integer parameters admit null, so null is rejected here before unboxing would throw
        // NullPointerException.
        if (major == null || minor == null || build == null) {
            throw new IllegalArgumentException();
        }
        // Negative parts are rejected; zero is allowed, as in 3.0.0.
        if (major < 0 || minor < 0 || build < 0) {
            throw new IllegalArgumentException();
        }
        this.major = major;
        this.minor = minor;
        this.build = build;
    }

    /**
     * Returns the major version.
     * 
     * @return the major version
     */
    public int getMajor() {
        return major;
    }

    /**
     * Returns the minor version.
     * 
     * @return the minor version
     */
    public int getMinor() {
        return minor;
    }

    /**
     * Returns the build version.
     * 
     * @return the build version
     */
    public int getBuild() {
        return build;
    }

    /**
     * Returns true if this version is equal or greater than the given product version, false otherwise.
     * 
     * @param productVersion the product version to compare
     * @return true if this version is equal or greater than the given product version, false otherwise
     */
    public boolean isEqualOrGreaterThan(ProductVersion productVersion) {
        // A null argument throws, and isLowerThan inherits this.
        if (productVersion == null) {
            throw new IllegalArgumentException();
        }
        // Compares major, then minor, then build. For example, 3.4.9 against 3.3.100 is true
        // because minor 4 > 3, and 3.4.9 against itself is true.
        return major > productVersion.major
                || (major == productVersion.major && minor > productVersion.minor)
                || (major == productVersion.major && minor == productVersion.minor && build >= productVersion.build);
    }


    /**
     * Returns true if this version is lower than the given product version, false otherwise.
     *
     * @param productVersion the product version to compare
     * @return true if this version is lower than the given product version, false otherwise
     */
    public boolean isLowerThan(ProductVersion productVersion) {
        // Strictly lower: 3.4.9 is not lower than 3.4.9.
        return !isEqualOrGreaterThan(productVersion);
    }

    /**
     * Returns a ProductVersion constructed from the specified version string. 
     * The expected format of the version string is "integer.integer.integer".  
     * <br/><br/>
     * Returns {@link #FIRST} if the string is empty or does not have three parts;
     * throws IllegalArgumentException if a part is not a valid integer.
     * 
     * @param string the version string to be converted to ProductVersion
     * @return a ProductVersion instance
     */
    public static ProductVersion fromVersionString(String string) {
        if (StringUtil.isNotEmpty(string)) {
            // split drops trailing empty strings, so "3.4.9." still yields three parts and parses
            // as 3.4.9.
            String[] stringSplitted = string.split("\\.");
            if (stringSplitted.length == 3) {
                try {
                    // " 3.4.9" with a space, or a part above 2147483647, also throws. "3.-1.0"
                    // parses, but the constructor rejects it, likewise as
                    // IllegalArgumentException.
                    return new ProductVersion(Integer.valueOf(stringSplitted[0]), Integer.valueOf(stringSplitted[1]), Integer.valueOf(stringSplitted[2]));
                } catch (NumberFormatException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        }
        return ProductVersion.FIRST;
    }

    /**
     * Returns the version string of this instance 
     * in the format <code>"major.minor.build"</code>.
     * 
     * @return the version string
     */
    public String toVersionString() {
        // Round-trips with fromVersionString for any valid instance: 3.4.110 gives "3.4.110".
        return major + "." + minor + "." + build;
    }

    @Override
    public String toString() {
        // For example "ProductVersion: 3.4.110". Use toVersionString when the text must be parsed
        // back.
        return getClass().getSimpleName() + ": " + toVersionString();
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so equal versions hash equally. For 3.4.9:
        // ((31+9)*31+3)*31+4 = 38537.
        final int prime = 31;
        int result = 1;
        result = prime * result + build;
        result = prime * result + major;
        result = prime * result + minor;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // getClass rather than instanceof, so a subclass instance never equals a ProductVersion.
        if (getClass() != obj.getClass()) {
            return false;
        }
        ProductVersion other = (ProductVersion) obj;
        if (build != other.build) {
            return false;
        }
        if (major != other.major) {
            return false;
        }
        if (minor != other.minor) {
            return false;
        }
        return true;
    }

}
