/*
 * Pairs portrait and landscape with indices 1 and 2, maps an index back through getValueForIndex,
 * which throws IllegalArgumentException for any other index, and flips between the two.
 */
package com.solsalor.shared.ui;

public enum Orientation {
	PORTRAIT(1),
	LANDSCAPE(2);

	private final int index;

	private Orientation(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}
	
	public Orientation getOppositeOrientation() {
        switch (this) {
        case LANDSCAPE:
            return PORTRAIT;
        default:
            return LANDSCAPE;
        }
	}

	public static Orientation getValueForIndex(int index) {
		for (Orientation orientation : values()) {
			if (orientation.getIndex() == index) {
				return orientation;
			}
		}
		throw new IllegalArgumentException(String.valueOf(index));
	}
}
