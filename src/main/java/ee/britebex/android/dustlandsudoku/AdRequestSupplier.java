package ee.britebex.android.dustlandsudoku;

import com.google.android.gms.ads.AdRequest;

import functions.Action0;

import runtime.FunctionReferenceBase;

/**
 * Bound reference to SudokuApplication.createAdRequest(), so a request is built each time invoke()
 * runs rather than when the supplier is created.
 */
final class AdRequestSupplier extends FunctionReferenceBase implements Action0 {
    AdRequestSupplier(Object receiver) {
        super(0, receiver, SudokuApplication.class, "createAdRequest", "createAdRequest()Lcom/google/android/gms/ads/AdRequest;", 0);
    }

    @Override
    public final AdRequest invoke() {
        return ((SudokuApplication) this.receiver).createAdRequest();
    }
}
