/*
 * Turns a scroll gesture, given as its start and current motion events plus scroll distances, into
 * a show-or-hide decision for the Ask Zia button. It checks leftward, rightward, upward and
 * downward movement in that order. The first match beyond the threshold sends a single result, and
 * a gesture that matches none sends nothing.
 */
package com.zoho.reports.phone.domain.usecases;

import android.view.MotionEvent;

import com.zoho.reports.phone.UseCase;
import com.zoho.reports.whiteLabel.utils.JAnalyticsUtil;

public class MotionEventUC extends UseCase<MotionEventUC.RequestValues, MotionEventUC.ResponseValue> {




    /**
     * Minimum movement, fixed at 5, that both the position difference and the matching scroll
     * distance must exceed on an axis.
     */
    private final int swipeThrottle;

    public MotionEventUC() {
        swipeThrottle = 5;
    }

    @Override
    protected void executeUseCase(MotionEventUC.RequestValues requestValues) {
        proceed(requestValues);
    }

    private void proceed(MotionEventUC.RequestValues requestValues) {
        // Both events must be present, with at most five pointers each, or the gesture is ignored
        // without any callback.
        if(requestValues.e1!=null && requestValues.e2!=null && requestValues.e1.getPointerCount()<=5 && requestValues.e2.getPointerCount()<=5) {
            try {

                // A leftward move hides the button. For example, e1.x of 100, e2.x of 90 and
                // distanceX of -8 give 10 > 5 and 8 > 5, so false is sent. Horizontal checks come
                // first, so a diagonal move that passes both axes is treated as horizontal.
                if (requestValues.e1.getX() - requestValues.e2.getX() > swipeThrottle && Math.abs(requestValues.distanceX) > swipeThrottle) {
                    getUseCaseCallback().onSuccess(new ResponseValue(false));
                }
                else if (requestValues.e2.getX() - requestValues.e1.getX() > swipeThrottle && Math.abs(requestValues.distanceX) > swipeThrottle) {
                    getUseCaseCallback().onSuccess(new ResponseValue(true));
                }
                else if (requestValues.e1.getY() - requestValues.e2.getY() > swipeThrottle && Math.abs(requestValues.distanceY) > swipeThrottle) {
                    getUseCaseCallback().onSuccess(new ResponseValue(false));
                }
                else if (requestValues.e2.getY() - requestValues.e1.getY() > swipeThrottle && Math.abs(requestValues.distanceY) > swipeThrottle) {
                    getUseCaseCallback().onSuccess(new ResponseValue(true));
                }
            } catch (Exception exception) {
                // Any exception from reading the events is reported as non-fatal and no result is
                // sent.
                JAnalyticsUtil.setNotFatalException(exception);
            }
        }
    }

    public static class ResponseValue implements UseCase.ResponseValue{
        private boolean showAskZia;

        public ResponseValue(boolean showAskZia) {
            this.showAskZia = showAskZia;
        }

        public boolean showAskZiaButton() {
            return showAskZia;
        }
    }

    public static class RequestValues implements UseCase.RequestValues {

        private MotionEvent e1,e2;
        private float distanceX,distanceY;

        public RequestValues(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            this.e1 = e1;
            this.e2 = e2;
            this.distanceX = distanceX;
            this.distanceY = distanceY;
        }
    }
}
