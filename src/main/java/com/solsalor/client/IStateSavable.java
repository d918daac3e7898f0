package com.solsalor.client;

import android.os.Bundle;

/**
 * State that survives an Activity being recreated, through its saved-instance Bundle.
 */
public interface IStateSavable {

    void saveState(Bundle outState);

    void restoreState(Bundle inState);
}
