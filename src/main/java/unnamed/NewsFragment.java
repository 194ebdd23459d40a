/*
 * Fragment that fetches news messages through RxServerService and shows them in a RecyclerView. It
 * can also show an empty-text view or an error slate with a retry button. onCreate reads
 * versionCode and isModule from the arguments set by Companion.newInstance. onCreateView binds the
 * views and an adapter over the shared news list. onResume checks the network, shows a progress
 * dialog and starts a request. onPause cancels that request and dismisses the dialog. Each
 * request's subscriber either refills the news list in place or switches to the error state.
 */
package unnamed;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briderix.database_and_network.rxcalls.RxRealDataService;
import com.briderix.database_and_network.rxcalls.RxServerService;
import com.whatsdoc.trk.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class NewsFragment extends Fragment {
    private final String tag = NewsFragment.class.getSimpleName();
    /**
     * The request now in flight. It is replaced by onResume and reload, and unsubscribed in reload
     * and onPause.
     */
    private Subscription newsSubscription;
    private NewsAdapter adapter;
    private RxServerService service = new RxRealDataService();
    private boolean isModule;
    private int versionCode;
    /**
     * The same list instance is passed to NewsAdapter, so results are copied into it rather than
     * assigned, and the adapter sees them.
     */
    private List news = new ArrayList<>();
    /**
     * Null until onResume finds a network. reload does not create a new one, so a retry runs
     * without a fresh dialog.
     */
    private ProgressDialog progressDialog;

    /**
     * Each view getter throws an uninitialized-property exception until onCreateView has bound the
     * view. The null return after it is never reached.
     */
    public final TextView getEmptyTextView() {
        TextView textView = emptyTextView;
        if (textView != null) {
            return textView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("emptyTextView");
        return null;
    }

    /**
     * Each view setter rejects null.
     */
    public final void setEmptyTextView(TextView textView) {
        Intrinsics.checkNotNullParameter(textView, "<set-?>");
        emptyTextView = textView;
    }


    public final View getErrorSlate() {
        View errorSlate = this.errorSlate;
        if (errorSlate != null) {
            return errorSlate;
        }
        Intrinsics.throwUninitializedPropertyAccessException("errorSlate");
        return null;
    }

    public final void setErrorSlate(View errorSlate) {
        Intrinsics.checkNotNullParameter(errorSlate, "<set-?>");
        this.errorSlate = errorSlate;
    }

    public final TextView getErrorTextView() {
        TextView errorTextView = this.errorTextView;
        if (errorTextView != null) {
            return errorTextView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("errorTextView");
        return null;
    }

    public final void setErrorTextView(TextView errorTextView) {
        Intrinsics.checkNotNullParameter(errorTextView, "<set-?>");
        this.errorTextView = errorTextView;
    }

    /**
     * Returns the live list, which the subscriber clears and refills.
     */
    protected final List getNews() {
        return news;
    }

    /**
     * May be null, since no dialog exists before the first onResume with network.
     */
    public final ProgressDialog getProgressDialog() {
        return progressDialog;
    }

    public final RecyclerView getRecyclerView() {
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView != null) {
            return recyclerView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
        return null;
    }

    public final void setRecyclerView(RecyclerView recyclerView) {
        Intrinsics.checkNotNullParameter(recyclerView, "<set-?>");
        this.recyclerView = recyclerView;
    }

    public final Button getRetryButton() {
        Button retryButton = this.retryButton;
        if (retryButton != null) {
            return retryButton;
        }
        Intrinsics.throwUninitializedPropertyAccessException("retryButton");
        return null;
    }

    public final void setRetryButton(Button retryButton) {
        Intrinsics.checkNotNullParameter(retryButton, "<set-?>");
        this.retryButton = retryButton;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle bundle2 = getArguments();
        if (bundle2 != null) {
            // Missing keys read as 0 and false. Without any arguments Bundle, both fields keep
            // those defaults.
            this.versionCode = bundle2.getInt("versionCode");
            this.isModule = bundle2.getBoolean("isModule");
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View inflate = layoutInflater.inflate(R.layout.fragment_news, viewGroup, false);
        View findViewById = inflate.findViewById(R.id.news_recycle_view_id);
        Intrinsics.checkNotNullExpressionValue(findViewById, "view.findViewById(R.id.news_recycle_view_id)");
        setRecyclerView((RecyclerView) findViewById);
        View findViewById2 = inflate.findViewById(R.id.news_empty_view);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "view.findViewById(R.id.news_empty_view)");
        setEmptyTextView((TextView) findViewById2);
        View findViewById3 = inflate.findViewById(R.id.error_message);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "view.findViewById(R.id.error_message)");
        setErrorTextView((TextView) findViewById3);
        View findViewById4 = inflate.findViewById(R.id.error_slate);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "view.findViewById(R.id.error_slate)");
        setErrorSlate(findViewById4);
        View findViewById5 = inflate.findViewById(R.id.retry_button);
        Intrinsics.checkNotNullExpressionValue(findViewById5, "view.findViewById(R.id.retry_button)");
        setRetryButton((Button) findViewById5);
        NewsFragment fragment = this;
        getRetryButton().setOnClickListener(clickedView -> onRetryClicked(fragment, clickedView));
        // The adapter gets the same news list instance that loadNews later refills.
        this.adapter = new NewsAdapter(this.news);
        getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext()));
        getRecyclerView().setItemAnimator(new DefaultItemAnimator());
        getRecyclerView().setAdapter(this.adapter);
        return inflate;
    }

    private final void reload() {
        // The previous request is stopped first, so only the newest one updates the views.
        if (this.newsSubscription != null) {
            this.newsSubscription.unsubscribe();
        }
        // Unlike onResume, this does not show a progress dialog.
        this.newsSubscription = loadNews();
    }

    /**
     * Hides the list and the empty text, shows the error slate with the message, and closes the
     * progress dialog if it is on screen.
     */
    private final void showErrorState(String message) {
        getRecyclerView().setVisibility(View.GONE);
        getEmptyTextView().setVisibility(View.GONE);
        getErrorSlate().setVisibility(View.VISIBLE);
        getErrorTextView().setText(message);
        ProgressDialog progressDialog = this.progressDialog;
        if (progressDialog == null) {
        } else if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Subscription subscription = this.newsSubscription;
        // Skips the unsubscribe if the request has already finished or been cancelled.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        // The stopped request can no longer dismiss its dialog; onResume shows a new one.
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        NetworkUtils n = NetworkUtils.INSTANCE;
        Context requireContext = requireContext();
        Intrinsics.checkNotNullExpressionValue(requireContext, "requireContext()");
        // Without a network, no request starts, the error state shows, and newsSubscription keeps
        // its old value.
        if (n.isNetworkAvailable(requireContext)) {
            // The dialog is stored before loadNews so that the subscriber's onCompleted or onError
            // can dismiss it.
            progressDialog = ProgressDialog.show(getContext(), getString(R.string.loading_title), getString(R.string.loading_message));
            newsSubscription = loadNews();
            return;
        }
        String string = getString(R.string.no_network);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.no_network)");
        showErrorState(string);
    }

    private final Subscription loadNews() {
        // The default locale's language code, for example "en", goes to the server together with
        // isModule and versionCode.
        String language = Locale.getDefault().getLanguage();
        Intrinsics.checkNotNullExpressionValue(language, "getDefault().language");
        // The work runs on the computation scheduler, and results come back on the Android main
        // thread so the subscriber can touch views.
        return service.getMessages(isModule, versionCode, language).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            public void onNext(List response) {
                Intrinsics.checkNotNullParameter(response, "response");
                NewsFragment.this.getErrorSlate().setVisibility(View.GONE);
                // Visibility is decided before sorting: an empty response shows the empty text,
                // otherwise the list.
                if (response.isEmpty()) {
                    NewsFragment.this.getRecyclerView().setVisibility(View.GONE);
                    NewsFragment.this.getEmptyTextView().setVisibility(View.VISIBLE);
                } else {
                    NewsFragment.this.getRecyclerView().setVisibility(View.VISIBLE);
                    NewsFragment.this.getEmptyTextView().setVisibility(View.GONE);
                }
                // Sorts the response list itself in descending natural order, so its elements must
                // be mutually Comparable.
                Collections.sort(response, Collections.reverseOrder());
                // Clearing and refilling keeps the adapter's list instance, and
                // notifyDataSetChanged then redraws the list.
                NewsFragment.this.getNews().clear();
                NewsFragment.this.getNews().addAll(response);
                RecyclerView.Adapter adapter = NewsFragment.this.adapter;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable e) {
                Intrinsics.checkNotNullParameter(e, "e");
                NewsFragment fragment = NewsFragment.this;
                String string = fragment.getString(R.string.news_error);
                Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.news_error)");
                NewsFragment.this.showErrorState(string);
                Log.d(NewsFragment.this.tag, "Server error. Could not get the news");
            }

            @Override
            public void onCompleted() {
                Log.d(NewsFragment.this.tag, "Successfully getting the new from the server!");
                Dialog progressDialog = NewsFragment.this.getProgressDialog();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onNext(Object o) {
                onNext((List) o);
            }
        });
    }

    /**
     * Target of the retry button's click listener. The clicked view is ignored.
     */
    private static final void onRetryClicked(NewsFragment newsFragment, View view) {
        Intrinsics.checkNotNullParameter(newsFragment, "this$0");
        newsFragment.reload();
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        /**
         * Packs the two values under the same keys that onCreate reads.
         */
        public final NewsFragment newInstance(int versionCode, boolean isModule) {
            NewsFragment newsFragment = new NewsFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("versionCode", versionCode);
            bundle.putBoolean("isModule", isModule);
            newsFragment.setArguments(bundle);
            return newsFragment;
        }
    }

    /**
     * Null until onCreateView binds them through the setters.
     */
    public TextView emptyTextView;
    public View errorSlate;
    public TextView errorTextView;
    public RecyclerView recyclerView;
    public Button retryButton;
    public static final Companion Companion = new Companion(null);
}
