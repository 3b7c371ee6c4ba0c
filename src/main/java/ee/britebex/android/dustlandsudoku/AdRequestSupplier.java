/*
 * Wraps SudokuApplication.createAdRequest as a zero-argument function: each invoke calls that
 * method on the application given to the constructor and returns its AdRequest.
 */
package ee.britebex.android.dustlandsudoku;

import com.google.android.gms.ads.AdRequest;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.FunctionReferenceImpl;

final class AdRequestSupplier extends FunctionReferenceImpl implements Function0 {
    AdRequestSupplier(Object receiver) {
        super(0, receiver, SudokuApplication.class, "createAdRequest", "createAdRequest()Lcom/google/android/gms/ads/AdRequest;", 0);
    }

    @Override
    public final AdRequest invoke() {
        return ((SudokuApplication) this.receiver).createAdRequest();
    }
}
