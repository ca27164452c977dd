/*
 * Decides whether to show mention suggestions while a comment is being typed, and which
 * collaborators to offer. executeUseCase reads the editor's current content; only when it contains
 * '@' does filter choose contacts, and otherwise the response hides the list and carries null.
 * filter loads the view's collaborators from CursorUtil the first time it needs them and keeps
 * them in a field, so later calls on the same instance reuse that list for whatever view the
 * request names. countChar supports filter's check of where the last '@' stands.
 */
package com.zoho.reports.comments.useCase;

import android.text.TextUtils;

import com.zoho.reports.comments.viewModel.CommentsVM;
import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.domain.models.ContactViewModel;
import com.zoho.reports.phone.util.CursorUtil;

import java.util.ArrayList;
import java.util.List;

import view.VTouchEditorParentView;

public class MentionUC extends UseCase<MentionUC.RequestValues, MentionUC.ResponseValue> {

    private DataSource dataSource;
    private List<ContactViewModel> collaborators = null;

    public MentionUC(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(final RequestValues requestValues) {
        // TextUtils.isEmpty treats null and "" alike, so both lead to the hide response with null
        // contacts.
        if (!TextUtils.isEmpty(requestValues.editor.getCurrentContent())) {
            if (requestValues.editor.getCurrentContent().contains("@")) {
                // Closing span tags are stripped first, so the markup does not become part of the
                // text searched after the last '@'.
                List<ContactViewModel> filteredContacts = filter(requestValues, requestValues.editor.getCurrentContent().replace("</span>", ""));
                // A non-empty result shows the list. An empty one hides it but still carries the
                // empty list, whereas the two paths without '@' pass null.
                if (filteredContacts.size() > 0) {
                    getUseCaseCallback().onSuccess(new ResponseValue(true, filteredContacts));
                } else {
                    getUseCaseCallback().onSuccess(new ResponseValue(false, filteredContacts));
                }
            } else {
                getUseCaseCallback().onSuccess(new ResponseValue(false, null));
            }
        } else {
            getUseCaseCallback().onSuccess(new ResponseValue(false, null));
        }
    }

    private void removeSpanIfAny(String content) {

    }

    private List<ContactViewModel> filter(RequestValues requestValues, String content) {
        // Content reaches this method only if it contains '@', so a length of 1 means the content
        // is just "@". Every collaborator of the view is then returned straight from CursorUtil,
        // and the cache is bypassed.
        if (content.length() == 1) {
            return CursorUtil.instance.getCollaborators(requestValues.commentsVM.getViewId());
        } else {
            List<ContactViewModel> participantFilteredList = new ArrayList<>();
            if (collaborators == null) {
                collaborators = CursorUtil.instance.getCollaborators(requestValues.commentsVM.getViewId());
            }

            // For "hi @" countChar gives 1 and split gives ["hi "], because String.split drops
            // trailing empty strings. The lengths match, so nothing has been typed after the '@'
            // and all collaborators not yet mentioned are offered. For "hi @jo" split gives ["hi
            // ", "jo"], 1 ≠ 2, so name matching runs instead.
            if (countChar(content, '@') > 0 && countChar(content, '@') == content.split("@").length) {
                for (int i = 0; i < collaborators.size(); i++) {
                    // A collaborator counts as already mentioned when their id appears in the
                    // lower-cased raw editor content, not in the span-stripped text.
                    if (!requestValues.editor.getCurrentContent().toLowerCase().contains(collaborators.get(i).getContactZuid())) {
                        participantFilteredList.add(collaborators.get(i));
                    }
                }
            } else {
                // match first names against the text after the last '@', skipping those already mentioned
                for (int i = 0; i < collaborators.size(); i++) {
                    String[] filterArray = content.split("@");
                    // The search text is the last piece after the split, matched
                    // case-insensitively as a first-name prefix: with "hi @Jo" the text is "Jo",
                    // so "John" qualifies. The length > 1 guard makes sure such a piece exists.
                    if (filterArray.length > 1 && collaborators.get(i).getContactFirstName().toLowerCase().startsWith(filterArray[filterArray.length - 1].toLowerCase()) && !requestValues.editor.getCurrentContent().toLowerCase().contains(collaborators.get(i).getContactZuid())) {
                        participantFilteredList.add(collaborators.get(i));
                    }
                }
            }
            return participantFilteredList;
        }
    }

    /**
     * Linear scan over the string: "a@b@" with '@' gives 2.
     */
    public int countChar(String str, char c) {
        int count = 0;
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) == c)
                count++;
        }

        return count;
    }

    public static class RequestValues implements UseCase.RequestValues {
        private VTouchEditorParentView editor;
        private CommentsVM commentsVM;
        List<ContactViewModel> mentionedList;

        public RequestValues(VTouchEditorParentView editor, CommentsVM commentsVM, List<ContactViewModel> mentionedList) {
            this.editor = editor;
            this.commentsVM = commentsVM;
            this.mentionedList = mentionedList;
        }
    }

    public static class ResponseValue implements UseCase.ResponseValue {
        boolean option;
        List<ContactViewModel> contacts;

        public ResponseValue(boolean option, List<ContactViewModel> contacts) {
            this.option = option;
            this.contacts = contacts;
        }

        /**
         * True only when participants() holds at least one contact; when it is false,
         * participants() may be empty or null.
         */
        public boolean show() {
            return option;
        }

        public List<ContactViewModel> participants() {
            return contacts;
        }
    }
}
