/*
 * Groups analytics event identifiers into nested enums, one per screen or feature area, and each
 * enum implements EventProtocol. Every constant is built with a long literal, and its constructor
 * stores that literal in the public final eventId field. getValue returns that same number.
 * getGroupId returns one literal fixed per enum, so all constants of an enum report the same group
 * while each constant carries its own event number. No state is shared between enums, and no call
 * order is required: callers pick a constant and read both numbers from it.
 */
package com.zoho.apptics.analytics;

/**
 * Has no fields or methods of its own and only serves as a namespace for the nested enums. Nested
 * enums are implicitly static, so a reference such as ZAEvents.export.Pdf needs no ZAEvents
 * instance.
 */
public class ZAEvents {

    /**
     * All constants here share the group from getGroupId and differ only by the number passed to
     * the constructor. Names such as sort, Search and favorite reappear in other enums with other
     * numbers, so the enum type is what tells them apart.
     */
    public enum recents implements EventProtocol {
        /**
         * The L suffix is required because the literal is larger than Integer.MAX_VALUE
         * (2147483647); without it the constant would not compile.
         */
        sortbylastaccessed(2141060583845L),
        viewname(2141060584147L),
        filterbyallworkspaces(2141060583331L),
        allworkspaces(2141060582799L),
        AskZia(2141060584219L),
        workspacename(2141060584213L),
        workspacesegmentedcontrol(2141060582391L),
        datasheetlaunch(2141060583063L),
        sort(2141060583841L),
        SortByLastModified(2141060584011L),
        filterbyownedworkspaces(2141060583337L),
        listMode(2141060583581L),
        SortByWorkspaceName(2141060584141L),
        Search(2141060583637L),
        filterbysharedworkspaces(2141060583473L),
        DataSheetWebview(2141060583067L),
        ownedworkspaces(2141060583585L),
        gridMode(2141060583477L),
        favorite(2141060583251L),
        sharedworkspaces(2141060583765L),
        /**
         * This semicolon closes the constant list and must stay, because fields and methods follow
         * in the same enum body.
         */
        SortByViewName(2141060584017L);

        /**
         * Public and final, so callers may read it directly. It holds the same number that
         * getValue returns and is set once per constant.
         */
        public final long eventId;

        /**
         * Enum constructors are implicitly private and run once per constant when the enum class
         * initializes. The id is stored unchanged, with no check for duplicates or range.
         */
        recents(long id) {
            eventId = id;
        }

        /**
         * Returns the per-constant id, which does not depend on declaration order. Reordering the
         * constants changes ordinal() and compareTo but not this value.
         */
        @Override
        public long getValue() {
            return eventId;
        }

        /**
         * Returns the same literal for every constant, e.g. recents.sort.getGroupId() and
         * recents.Search.getGroupId() both return 2141060581527L.
         */
        @Override
        public long getGroupId() {
            return 2141060581527L;
        }

    }

    /**
     * Follows the pattern of recents: each of the six constants has its own event number and
     * shares the group literal below.
     */
    public enum CommentsAttachment implements EventProtocol {
        AddReport(2141060601185L),
        Screenshot(2141060600917L),
        Camera(2141060601181L),
        Files(2141060601281L),
        /**
         * valueOf matches names exactly and is case-sensitive, so resolving this constant by name
         * needs the capital and underscore as written, Photo_library.
         */
        Photo_library(2141060601117L),
        MarkupClick(2141060601287L);

        public final long eventId;

        CommentsAttachment(long id) {
            eventId = id;
        }

        @Override
        public long getValue() {
            return eventId;
        }

        @Override
        public long getGroupId() {
            // Example: CommentsAttachment.Camera.getValue() yields 2141060601181L, while its
            // getGroupId() yields this 2141060600913L.
            return 2141060600913L;
        }

    }

    /**
     * The constants search and reports share names with the enums search and reports. Inside this
     * body, an unqualified search in an expression means the constant, so refer to the enum type
     * as ZAEvents.search.
     */
    public enum explorer implements EventProtocol {
        Favorite(2141060600437L),
        relatedviews(2141060600663L),
        reports(2141060600667L),
        Types(2141060600819L),
        search(2141060600813L),
        Related(2141060600567L),
        Folders(2141060600561L),
        DataSheetLaunch(2141060600315L),
        detail(2141060600433L),
        dashboards(2141060600311L);

        public final long eventId;

        explorer(long id) {
            eventId = id;
        }

        @Override
        public long getValue() {
            return eventId;
        }

        @Override
        public long getGroupId() {
            return 2141060600147L;
        }

    }

    /**
     * Has a single constant, so values() has length one and every lookup here reports group
     * 2141060600007L.
     */
    public enum folder_types_dropdownitems implements EventProtocol {
        datasheetlaunch(2141060600143L);

        public final long eventId;

        folder_types_dropdownitems(long id) {
            eventId = id;
        }

        @Override
        public long getValue() {
            return eventId;
        }

        @Override
        public long getGroupId() {
            return 2141060600007L;
        }

    }

    /**
     * Its login constant (2141060599771L) differs from j_default.login (2141060589571L), so the
     * two are not interchangeable even though they share a name.
     */
    public enum Authentication implements EventProtocol {
        SigninClick(2141060599403L),
        siwaAppleIdRevoked(2141060600001L),
        SignUpSuccessfull(2141060599503L),
        SignUpFailed(2141060599839L),
        siwaSuccess(2141060599897L),
        SignupClick(2141060599409L),
        offlineSignOutHandled(2141060599833L),
        applockoff(2141060599509L),
        applockusingpasscode(2141060599627L),
        login(2141060599771L),
        applockusingbiometric(2141060599623L),
        siwaClick(2141060599893L);

        public final long eventId;

        Authentication(long id) {
            eventId = id;
        }

        @Override
        public long getValue() {
            return eventId;
        }

        @Override
        public long getGroupId() {
            return 2141060599199L;
        }

    }

    /**
     * All three constants report group 2141060599001L and differ only in their constructor
     * numbers.
     */
    public enum j_userlifecycle implements EventProtocol {
        ja_logout(2141060599099L),
        ja_login(2141060599007L),
        ja_login_without_consent(2141060599095L);

        public final long eventId;

        j_userlifecycle(long id) {
            eventId = id;
        }

        @Override
        public long getValue() {
            return eventId;
        }

        @Override
        public long getGroupId() {
            return 2141060599001L;
        }

    }

    /**
     * Kept apart from CommentsAttachment: this group literal is 2141060596693L rather than
     * 2141060600913L, so comment actions and attachment actions land in different groups.
     */
    public enum Comments implements EventProtocol {
        AddParticipantClick(2141060596995L),
        ReplyToComment(2141060597093L),
        ContentMoreClick(2141060597259L),
        DeleteComment(2141060597097L),
        ThreadViewMode(2141060596829L),
        ParticipantsClick(2141060596877L),
        DraftComment(2141060597255L),
        AddNewComment(2141060596999L),
        ListViewMode(2141060596873L),
        RemoveParticipantClick(2141060597251L),
        onCommentsClick(2141060596821L),
        UserMention(2141060597395L);

        public final long eventId;

        Comments(long id) {
            eventId = id;
        }

        @Override
        public long getValue() {
            return eventId;
        }

        @Override
        public long getGroupId() {
            return 2141060596693L;
        }

    }

    /**
     * Zip and Pdf here are separate from the same-named constants in DASHBOARDS and export:
     * Paneles.Zip.getValue() is 2141060596679L, while DASHBOARDS.Zip.getValue() is 2141060596397L.
     */
    public enum Paneles implements EventProtocol {
        Zip(2141060596679L),
        Pdf(2141060596545L);

        public final long eventId;

        Paneles(long id) {
            eventId = id;
        }

        @Override
        public long getValue() {
            return eventId;
        }

        @Override
        public long getGroupId() {
            return 2141060596499L;
        }

    }

    /**
     * Uppercase type names are legal for enums. Java treats DASHBOARDS and the constant
     * explorer.dashboards as unrelated identifiers because names are case-sensitive.
     */
    public enum DASHBOARDS implements EventProtocol {
        Zip(2141060596397L),
        filterbyallworkspaces(2141060595953L),
        AskZia(2141060596493L),
        datasheetlaunch(2141060595679L),
        workspacesegmentedcontrol(2141060596393L),
        sort(2141060596049L),
        SortByLastModified(2141060596173L),
        filterbyownedworkspaces(2141060595987L),
        SortByWorkspaceName(2141060596265L),
        Pdf(2141060596045L),
        Search(2141060595671L),
        filterbysharedworkspaces(2141060596041L),
        DataSheetWebview(2141060595789L),
        favorite(2141060595865L),
        SortByViewName(2141060596179L);

        public final long eventId;

        DASHBOARDS(long id) {
            eventId = id;
        }

        @Override
        public long getValue() {
            return eventId;
        }

        @Override
        public long getGroupId() {
            return 2141060595535L;
        }

    }

    /**
     * types is an ordinary identifier in Java, not a reserved word, so the enum name compiles as
     * written.
     */
    public enum types implements EventProtocol {
        seeall(2141060595531L);

        public final long eventId;

        types(long id) {
            eventId = id;
        }

        @Override
        public long getValue() {
            return eventId;
        }

        @Override
        public long getGroupId() {
            return 2141060595413L;
        }

    }

    /**
     * textcopyon and textcopyoff are separate constants with separate numbers, not one event with
     * a flag, so toggle code has to pick the constant that matches the new state.
     */
    public enum Settings implements EventProtocol {
        feedback(2141060592925L),
        profilesync(2141060593001L),
        textcopyoff(2141060593009L),
        RequestForADemo(2141060592761L),
        textcopyon(2141060593095L),
        ExploreSamples(2141060592607L),
        about(2141060592793L),
        contactssync(2141060592921L),
        HelpCenter(2141060592769L);

        public final long eventId;

        Settings(long id) {
            eventId = id;
        }

        @Override
        public long getValue() {
            return eventId;
        }

        @Override
        public long getGroupId() {
            return 2141060592603L;
        }

    }

    /**
     * Its four constants share group 2141060592117L. Example: export.Csv.getValue() gives
     * 2141060592277L.
     */
    public enum export implements EventProtocol {
        Zip(2141060592505L),
        Pdf(2141060592465L),
        Csv(2141060592277L),
        Image(2141060592411L);

        public final long eventId;

        export(long id) {
            eventId = id;
        }

        @Override
        public long getValue() {
            return eventId;
        }

        @Override
        public long getGroupId() {
            return 2141060592117L;
        }

    }

    /**
     * The Color_ constants and the fill and stroke constants all report the same group,
     * 2141060591681L. Only getValue separates a color choice from a fill or stroke change.
     */
    public enum AppTheme implements EventProtocol {
        FillColor(2141060591789L),
        Color_Green(2141060592015L),
        Color_Yellow(2141060592019L),
        Color_Violet(2141060592113L),
        CustomFillColor(2141060591685L),
        StrokeColor(2141060591873L),
        Color_Red(2141060591877L),
        Color_Blue(2141060592011L),
        CustomStrokeColor(2141060591785L);

        public final long eventId;

        AppTheme(long id) {
            eventId = id;
        }

        @Override
        public long getValue() {
            return eventId;
        }

        @Override
        public long getGroupId() {
            return 2141060591681L;
        }

    }

    /**
     * The constant sortbyworkspacename has the same spelling as the enum sortbyworkspacename.
     * Within this body, an unqualified use in an expression means the constant, not the type.
     */
    public enum workspaces implements EventProtocol {
        filterbyallworkspaces(2141060590505L),
        allworkspaces(2141060590365L),
        AskZia(2141060591139L),
        workspacename(2141060591135L),
        filterbyownedworkspaces(2141060590509L),
        sortbyworkspacename(2141060591079L),
        listMode(2141060590689L),
        sortbycreatedon(2141060590999L),
        Search(2141060590887L),
        filterbysharedworkspaces(2141060590577L),
        ownedworkspaces(2141060590785L),
        gridMode(2141060590685L),
        favorite(2141060590501L),
        sharedworkspaces(2141060590993L);

        public final long eventId;

        workspaces(long id) {
            eventId = id;
        }

        @Override
        public long getValue() {
            return eventId;
        }

        @Override
        public long getGroupId() {
            return 2141060590361L;
        }

    }

    /**
     * Its constants recents and favorites obscure the enums of those names inside this body, so
     * code here must write ZAEvents.recents to reach the type.
     */
    public enum sortbylastmodified implements EventProtocol {
        favorites(2141060590149L),
        recents(2141060590243L),
        dashboards(2141060590145L);

        public final long eventId;

        sortbylastmodified(long id) {
            eventId = id;
        }

        @Override
        public long getValue() {
            return eventId;
        }

        @Override
        public long getGroupId() {
            return 2141060590059L;
        }

    }

    /**
     * Has only Pdf and Csv, so the export formats available as constants differ from enum to enum.
     */
    public enum Tables implements EventProtocol {
        Pdf(2141060590051L),
        Csv(2141060589885L);

        public final long eventId;

        Tables(long id) {
            eventId = id;
        }

        @Override
        public long getValue() {
            return eventId;
        }

        @Override
        public long getGroupId() {
            return 2141060589765L;
        }

    }

    /**
     * listmode and gridmode are lowercase here, unlike listMode and gridMode in recents,
     * workspaces and favorites. Name-based lookups must match the exact case of the enum being
     * used.
     */
    public enum j_default implements EventProtocol {
        listmode(2141060589507L),
        gridlistswitch(2141060589341L),
        Feedback(2141060589267L),
        gridmode(2141060589345L),
        login(2141060589571L),
        janalyticscampaigndata(2141060589501L),
        About(2141060589261L);

        public final long eventId;

        j_default(long id) {
            eventId = id;
        }

        @Override
        public long getValue() {
            return eventId;
        }

        @Override
        public long getGroupId() {
            return 2141060589009L;
        }

    }

    /**
     * A single constant reporting group 2141060588775L, separate from the relatedviews constant in
     * explorer.
     */
    public enum related implements EventProtocol {
        datasheetlaunch(2141060588927L);

        public final long eventId;

        related(long id) {
            eventId = id;
        }

        @Override
        public long getValue() {
            return eventId;
        }

        @Override
        public long getGroupId() {
            return 2141060588775L;
        }

    }

    /**
     * Mirrors sortbylastmodified and sortbyworkspacename: the same three constant names, but with
     * their own event numbers and group literal.
     */
    public enum sortbyviewname implements EventProtocol {
        favorites(2141060587851L),
        recents(2141060588307L),
        dashboards(2141060587747L);

        public final long eventId;

        sortbyviewname(long id) {
            eventId = id;
        }

        @Override
        public long getValue() {
            return eventId;
        }

        @Override
        public long getGroupId() {
            return 2141060587741L;
        }

    }

    /**
     * Shares the constant names Pdf and Image with Charts, yet Pivots.Pdf.getValue() is
     * 2141060587625L and Charts.Pdf.getValue() is 2141060585965L.
     */
    public enum Pivots implements EventProtocol {
        Pdf(2141060587625L),
        Image(2141060587557L);

        public final long eventId;

        Pivots(long id) {
            eventId = id;
        }

        @Override
        public long getValue() {
            return eventId;
        }

        @Override
        public long getGroupId() {
            return 2141060587551L;
        }

    }

    /**
     * Inside this enum, the constant names recents and favorites refer to its own constants.
     * Outside, search.recents and the enum recents are distinct things.
     */
    public enum search implements EventProtocol {
        favorites(2141060587421L),
        recents(2141060587427L),
        dashboards(2141060587315L);

        public final long eventId;

        search(long id) {
            eventId = id;
        }

        @Override
        public long getValue() {
            return eventId;
        }

        @Override
        public long getGroupId() {
            return 2141060587311L;
        }

    }

    /**
     * Java keeps this type distinct from the DataSheetWebview constants in recents, DASHBOARDS and
     * favorites because case matters in identifiers.
     */
    public enum datasheetwebview implements EventProtocol {
        AskZia(2141060587195L),
        detail(2141060587095L),
        Share(2141060587099L);

        public final long eventId;

        datasheetwebview(long id) {
            eventId = id;
        }

        @Override
        public long getValue() {
            return eventId;
        }

        @Override
        public long getGroupId() {
            return 2141060586917L;
        }

    }

    /**
     * Example: sortbyworkspacename.recents.getGroupId() returns 2141060586635L, whatever constant
     * of this enum is used.
     */
    public enum sortbyworkspacename implements EventProtocol {
        favorites(2141060586857L),
        recents(2141060586913L),
        dashboards(2141060586853L);

        public final long eventId;

        sortbyworkspacename(long id) {
            eventId = id;
        }

        @Override
        public long getValue() {
            return eventId;
        }

        @Override
        public long getGroupId() {
            return 2141060586635L;
        }

    }

    /**
     * The On and Off preference changes are separate constants, like textcopyon and textcopyoff in
     * Settings.
     */
    public enum Notification implements EventProtocol {
        PushNotificationPreferenceOn(2141060586517L),
        dataSheetLaunch(2141060586631L),
        NotificationClick(2141060586513L),
        PushNotificationPreferenceOff(2141060586423L);

        public final long eventId;

        Notification(long id) {
            eventId = id;
        }

        @Override
        public long getValue() {
            return eventId;
        }

        @Override
        public long getGroupId() {
            return 2141060586259L;
        }

    }

    /**
     * Favorite is capitalised here as in explorer and reports, while folders, favorites and others
     * use favorite, so the exact spelling depends on the enum.
     */
    public enum explorerdashboards implements EventProtocol {
        Favorite(2141060586253L),
        datasheetlaunch(2141060586119L);

        public final long eventId;

        explorerdashboards(long id) {
            eventId = id;
        }

        @Override
        public long getValue() {
            return eventId;
        }

        @Override
        public long getGroupId() {
            return 2141060586113L;
        }

    }

    /**
     * Both constants report group 2141060585785L, which is separate from the Pivots group.
     */
    public enum Charts implements EventProtocol {
        Pdf(2141060585965L),
        Image(2141060585961L);

        public final long eventId;

        Charts(long id) {
            eventId = id;
        }

        @Override
        public long getValue() {
            return eventId;
        }

        @Override
        public long getGroupId() {
            return 2141060585785L;
        }

    }

    /**
     * seeall also exists in types with a different number (2141060595531L), so the constant must
     * come from the matching enum.
     */
    public enum folders implements EventProtocol {
        seeall(2141060585699L),
        datasheetlaunch(2141060585691L),
        favorite(2141060585695L);

        public final long eventId;

        folders(long id) {
            eventId = id;
        }

        @Override
        public long getValue() {
            return eventId;
        }

        @Override
        public long getGroupId() {
            return 2141060585545L;
        }

    }

    /**
     * Named like the explorer.reports constant, but this is a type; an unqualified reports inside
     * explorer resolves to that constant instead.
     */
    public enum reports implements EventProtocol {
        Favorite(2141060585477L),
        datasheetlaunch(2141060585471L);

        public final long eventId;

        reports(long id) {
            eventId = id;
        }

        @Override
        public long getValue() {
            return eventId;
        }

        @Override
        public long getGroupId() {
            return 2141060585355L;
        }

    }

    /**
     * Carries the same view actions as recents and DASHBOARDS under its own group, 2141060584327L.
     * Its favorite constant is singular, unlike the favorites constants found in the sort and
     * search enums.
     */
    public enum favorites implements EventProtocol {
        filterbyallworkspaces(2141060584695L),
        AskZia(2141060585351L),
        workspacename(2141060585201L),
        datasheetlaunch(2141060584513L),
        workspacesegmentedcontrol(2141060585205L),
        SortByLastModified(2141060584985L),
        filterbyownedworkspaces(2141060584733L),
        listMode(2141060584837L),
        SortByWorkspaceName(2141060585085L),
        Search(2141060584981L),
        filterbysharedworkspaces(2141060584737L),
        DataSheetWebview(2141060584517L),
        gridMode(2141060584833L),
        favorite(2141060584655L),
        SortByViewName(2141060585079L);

        public final long eventId;

        favorites(long id) {
            eventId = id;
        }

        @Override
        public long getValue() {
            return eventId;
        }

        @Override
        public long getGroupId() {
            return 2141060584327L;
        }

    }
}
