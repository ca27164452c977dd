/*
 * Stand-in for the rich-text editor library (not served here): what VTouchEditorParentView tells
 * the screen that holds it.
 */
package callbacks;

import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

public interface Communicator {
    void onHtmlTextChange();

    void onFocusChanged(boolean isFocussed);

    void onAttachmentClick(View view);

    void onSendClick();

    WebResourceResponse onInLineImageLoad(WebView webView, String url);

    void onInLineImageClick(View view, String url);

    void onColorSelected(int color, boolean isTextColor);

    void onLinkClicked(String url);

    void onErrorOccured(String error);

    void onReturnContent(String content);

    void onScrollTopFailed();
}
