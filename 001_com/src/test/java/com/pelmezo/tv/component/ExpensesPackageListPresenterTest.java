package com.pelmezo.tv.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.pelmezo.tv.component.data.entity.PaymentKit;
import com.pelmezo.tv.component.data.entity.PaymentKitsRequest;
import com.pelmezo.tv.component.data.repository.PaymentKitsRepository;
import com.pelmezo.tv.component.data.source.local.PaymentKitsLocalDataSource;
import com.pelmezo.tv.component.data.source.remote.PaymentKitsRemoteDataSource;
import com.pelmezo.tv.component.presenters.ExpensesPackageListContract;
import com.pelmezo.tv.component.presenters.ExpensesPackageListPresenter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The payment-kit list through the repository: the clean cache answers, a refresh asks the server. */
@RunWith(RobolectricTestRunner.class)
public class ExpensesPackageListPresenterTest {
    private final List<String> seen = new ArrayList<>();

    @Test
    public void cacheAnswersUntilARefreshSendsTheRequestToTheServerWhichFails() {
        ExpensesPackageListContract.ViewCallBack view = new ExpensesPackageListContract.ViewCallBack() {
            @Override public boolean isActive() { return true; }
            @Override public void setPresenter(ExpensesPackageListContract.Presenter presenter) { }
            @Override public void onPaymentKitsGetted(List<PaymentKit> kits) { seen.add("kits " + kits); }
            @Override public void onPaymentKitsGetErr(int errCode, String errMsg, Exception e) { seen.add("err " + errCode); }
        };
        ExpensesPackageListPresenter presenter = new ExpensesPackageListPresenter(
                RuntimeEnvironment.getApplication(),
                PaymentKitsRepository.getInstance(PaymentKitsLocalDataSource.getInstance(),
                        PaymentKitsRemoteDataSource.getInstance()), view);

        presenter.getKits(new PaymentKitsRequest(), false);
        shadowOf(Looper.getMainLooper()).idle();
        // The local cache is clean and holds no list yet.
        assertEquals("[kits null]", seen.toString());

        presenter.getKits(new PaymentKitsRequest(), true);
        shadowOf(Looper.getMainLooper()).idle();
        // The server has no address: the error reaches the view.
        assertEquals("[kits null, err -1]", seen.toString());
    }
}
