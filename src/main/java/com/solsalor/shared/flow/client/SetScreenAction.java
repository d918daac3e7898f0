/*
 * Describes one client screen change and carries it in three forms: an action URL string, a binary
 * stream through encode and decode, and a string-keyed parameter map read back by a constructor.
 * The change is a reload flag, a transition, a layout id, and two maps from view-container id to
 * view id and to animation id. toActionUrl writes the combined URL when no context is set or the
 * context's product version is at least V_3_2_0; otherwise it writes a chain of set-layout and
 * set-view actions. The nested Builder takes callers through reload, transition, layout, header,
 * footer and content steps in a fixed order. It fills the view map in container order and checks
 * the entry count against the layout before building.
 */
package com.solsalor.shared.flow.client;

import com.solsalor.shared.IAction;
import com.solsalor.shared.IContext;
import com.solsalor.shared.IId;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.flow.BaseAction;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SetScreenAction extends BaseAction implements Serializable {

    /**
     * Stored in transition when none is given: the five-argument constructor and decode substitute
     * it for null, and Builder's showProgressDialog sets it directly.
     */
    public static final Integer TRANSITION_NOT_DEFINED = -1;

    private static final long serialVersionUID = 1L;

    /**
     * Parameter names shared by constructSetScreenActionURL and the map constructor; view and
     * animation are written with a number after them, so the map constructor matches them with
     * startsWith.
     */
    static final String KEY_RELOAD = "reload";
    static final String KEY_TRANSITION = "transition";
    static final String KEY_LAYOUT = "layout";
    static final String KEY_VIEW = "view";
    static final String KEY_ANIMATION = "animation";

    private boolean reload;
    private Integer transition;
    private Integer layout;
    /**
     * Maps view-container id to the view shown there; LinkedHashMap keeps insertion order for the
     * URL and the stream, while decode rebuilds it as a HashMap.
     */
    private Map<Integer, Integer> views;
    /**
     * Maps view-container id to that container's animation; a container with no entry gets no
     * animation value.
     */
    private Map<Integer, Integer> animations;

    public SetScreenAction() {
    }

    /**
     * Copies into new maps so later puts on either action do not reach the other; transition and
     * layout must be non-null here, because intValue is called on them.
     */
    public SetScreenAction(SetScreenAction action) {
        this.reload = action.reload;
        this.transition = new Integer(action.transition.intValue());
        this.layout = new Integer(action.layout.intValue());
        this.views = new LinkedHashMap<Integer, Integer>(action.getViews());
        this.animations = new LinkedHashMap<Integer, Integer>(action.getAnimations());
    }

    /**
     * Keeps the caller's maps by reference, so later changes to them show in this action; a null
     * transition becomes TRANSITION_NOT_DEFINED, while a null layout stays null.
     */
    public SetScreenAction(boolean reload, Integer transition, Integer layout, Map<Integer, Integer> viewContainers, Map<Integer, Integer> animations) {
        this.reload = reload;
        if (transition == null) {
            this.transition = TRANSITION_NOT_DEFINED;
        } else {
            this.transition = transition;
        }
        this.layout = layout;
        this.views = viewContainers;
        this.animations = animations;
    }

    /**
     * Reverses the current URL format. For example, reload=true, transition=-1, layout=5 and
     * view1=10:20 give views {10=20}. A missing reload parses to false, but transition and layout
     * must be present and numeric, or Integer.valueOf throws NumberFormatException.
     */
    public SetScreenAction(Map<String, String> actionParameters) {
        reload = Boolean.valueOf(actionParameters.get(KEY_RELOAD));
        transition = Integer.valueOf(actionParameters.get(KEY_TRANSITION));
        views = new LinkedHashMap<Integer, Integer>();
        animations = new LinkedHashMap<Integer, Integer>();
        layout = Integer.valueOf(actionParameters.get(KEY_LAYOUT));

        // Any key with the prefix counts, whatever its number; a value without a colon throws
        // ArrayIndexOutOfBoundsException at val[1], and a repeated container id keeps the entry
        // read last.
        for (String key : actionParameters.keySet()) {
            if (key.startsWith(KEY_VIEW)) {
                String val[] = actionParameters.get(key).split(":");
                views.put(Integer.parseInt(val[0]), Integer.parseInt(val[1]));
            } else if (key.startsWith(KEY_ANIMATION)) {
                String val[] = actionParameters.get(key).split(":");
                animations.put(Integer.parseInt(val[0]), Integer.parseInt(val[1]));
            }
        }
    }

    @Override
    public String toActionUrl() {
        // A null context is treated like a new client; the legacy URL describes only layout and
        // views, so reload, transition and animations are not sent to older clients.
        return getContext() == null || getContext().getProductVersion().isEqualOrGreaterThan(ProductVersion.V_3_2_0) ? constructSetScreenActionURL() : constructLegacyURL();
    }

    private String constructSetScreenActionURL() {
        // Appends the parameters after a '$' to the base class's URL. For example, reload false,
        // transition -1, layout 7 and one view 1:30 give
        // ...$reload=false&transition=-1&layout=7&view1=1:30.
        final StringBuilder sb = new StringBuilder(super.toActionUrl());
        sb.append("$");
        sb.append(KEY_RELOAD + "=" + reload);
        sb.append("&" + KEY_TRANSITION + "=" + transition);
        sb.append("&" + KEY_LAYOUT + "=" + layout);

        // The number after the key starts at 1 for each map and only keeps keys distinct; the map
        // constructor does not read it.
        int viewIndex = 1;
        for (Map.Entry<Integer, Integer> view : views.entrySet()) {
            sb.append("&" + KEY_VIEW + viewIndex++ + "=" + view.getKey() + ":" + view.getValue());
        }

        int animationIndex = 1;
        for (Map.Entry<Integer, Integer> animation : animations.entrySet()) {
            sb.append("&" + KEY_ANIMATION + animationIndex++ + "=" + animation.getKey() + ":" + animation.getValue());
        }

        return sb.toString();
    }

    private String constructLegacyURL() {
        final StringBuilder sb = new StringBuilder("action://" + IId.ACTION_SET_LAYOUT);

        sb.append("$layoutId=");
        sb.append(layout);

        for (Map.Entry<Integer, Integer> view : views.entrySet()) {
            sb.append("," + IId.ACTION_SET_VIEW + "$viewContainerId=" + view.getKey() + "&viewId=" + view.getValue());
        }

        return sb.toString();
    }

    @Override
    public void encode(DataOutputStream dataOutputStream) throws IOException {
        // The write order must match decode exactly: reload, transition, layout, view count and
        // pairs, then animation count and pairs. writeInt unboxes, so a null transition or layout
        // throws NullPointerException.
        dataOutputStream.writeBoolean(reload);
        dataOutputStream.writeInt(transition);
        dataOutputStream.writeInt(layout);
        // Counts go out as one byte, so each map must hold at most 255 entries for decode to read
        // the same count.
        dataOutputStream.writeByte(views.size());
        for (Map.Entry<Integer, Integer> view : views.entrySet()) {
            dataOutputStream.writeInt(view.getKey());
            dataOutputStream.writeInt(view.getValue());
        }

        dataOutputStream.writeByte(animations.size());
        for (Map.Entry<Integer, Integer> animation : animations.entrySet()) {
            dataOutputStream.writeInt(animation.getKey());
            dataOutputStream.writeInt(animation.getValue());
        }
    }

    @Override
    public void decode(DataInputStream dataInputStream) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException {
        reload = dataInputStream.readBoolean();
        transition = dataInputStream.readInt();
        if (transition == null) {
            transition = TRANSITION_NOT_DEFINED;
        }
        layout = dataInputStream.readInt();
        // Reads the count back unsigned, 0 to 255; because the maps are rebuilt as HashMap, their
        // iteration order after decoding need not match the encoded order.
        int viewsSize = dataInputStream.readUnsignedByte();
        views = new HashMap<Integer, Integer>(viewsSize);
        for (int i = 0; i < viewsSize; i++) {
            views.put(dataInputStream.readInt(), dataInputStream.readInt());
        }

        int animationsSize = dataInputStream.readUnsignedByte();
        animations = new HashMap<Integer, Integer>(animationsSize);
        for (int i = 0; i < animationsSize; i++) {
            animations.put(dataInputStream.readInt(), dataInputStream.readInt());
        }
    }

    @Override
    public Integer getId() {
        return IId.ACTION_SET_SCREEN;
    }

    /**
     * V_3_2_0 is the same threshold toActionUrl and buildForContext use to choose the legacy form.
     */
    @Override
    public ProductVersion getSupportedMinimumProductVersion() {
        return ProductVersion.V_3_2_0;
    }

    public boolean isReload() {
        return reload;
    }

    public void setReload(boolean reload) {
        this.reload = reload;
    }

    public Integer getTransition() {
        return transition;
    }

    /**
     * Unlike the constructors and decode, this stores null as given.
     */
    public void setTransition(Integer transition) {
        this.transition = transition;
    }

    /**
     * Returns the live map, not a copy; the copy constructor relies on this getter.
     */
    public Map<Integer, Integer> getViews() {
        return views;
    }

    public Integer getLayout() {
        return layout;
    }

    public Map<Integer, Integer> getAnimations() {
        return animations;
    }

    public void setAnimations(Map<Integer, Integer> animations) {
        this.animations = animations;
    }

    /**
     * Staged builder in which each step interface offers only the calls allowed next. For example,
     * newBuilder().fullReload().animateTransition(a).tripleLayout().header().withBack().withMyAccount().footer().empty().content().addView(v).noAnimation().build()
     * yields header, one view and footer.
     */
    public static class Builder {

        /**
         * Each call returns a fresh Steps, so separate chains share no state.
         */
        public static ScreenTransitionStep newBuilder() {
            return new Steps();
        }

        /**
         * One mutable object implements every step and returns itself, so the interfaces only
         * limit which call comes next; calling build a second time puts the footer into the same
         * views map again.
         */
        public static class Steps implements ScreenTransitionStep, ScreenAnimationStep, LayoutStep, HeaderStep, HeaderLeftButtonStep, HeaderRightButtonStep, FooterStep, FooterContentStep,
                BuildStep, ContentStep, ViewStep, ContentAnimationStep {

            /**
             * Container ids in screen order: index 0 takes the header, the following ones take
             * content views, and the one after the last content view takes the footer.
             */
            private final static List<Integer> viewContainers = Arrays.asList(new Integer[] {
                    IId.VIEW_CONTAINER_1, IId.VIEW_CONTAINER_2, IId.VIEW_CONTAINER_3, IId.VIEW_CONTAINER_4
            });

            private boolean reload;
            private Integer transition;
            private Integer layout;
            /**
             * This same map is handed to the built SetScreenAction, so its insertion order becomes
             * the URL and stream order.
             */
            private final Map<Integer, Integer> views = new LinkedHashMap<Integer, Integer>();
            private final Map<Integer, Integer> animations = new LinkedHashMap<Integer, Integer>();

            /**
             * Set by the header steps and read only by getHeader when footer() places the header
             * view.
             */
            private boolean headerHasBack;
            private boolean headerHasExit;
            private boolean headerHasExitNoConfirm;
            private boolean headerHasHome;
            private boolean headerHasMyAccount;

            /**
             * Set only by footer(); single layout never reaches footer(), and the build methods do
             * not place a footer for it.
             */
            private Integer footer;

            /**
             * Next free container index; the multi-view layouts start it at 1 because index 0
             * holds the header, while singleLayout leaves it at 0 so its one view takes the first
             * container.
             */
            private int viewContainerIndex;

            @Override
            public LayoutStep dontReload() {
                this.reload = false;
                return this;
            }

            @Override
            public ScreenAnimationStep fullReload() {
                this.reload = true;
                return this;
            }

            @Override
            public LayoutStep showProgressDialog() {
                this.transition = TRANSITION_NOT_DEFINED;
                return this;
            }

            @Override
            public LayoutStep animateTransition(Integer animation) {
                this.transition = animation;
                return this;
            }

            @Override
            public ContentStep singleLayout() {
                this.layout = IId.LAYOUT_SINGLE;
                return this;
            }

            @Override
            public HeaderStep tripleLayout() {
                this.layout = IId.LAYOUT_TRIPLE;
                viewContainerIndex = 1;
                return this;
            }

            @Override
            public HeaderStep intelligentLayout() {
                this.layout = IId.LAYOUT_INTELLIGENT;
                viewContainerIndex = 1;
                return this;
            }

            @Override
            public HeaderStep intelligentLayoutWithDiscovery() {
                this.layout = IId.LAYOUT_INTELLIGENT_WITH_DISCOVERY;
                viewContainerIndex = 1;
                return this;
            }

            @Override
            public FooterStep withoutRightButton() {
                return this;
            }

            /**
             * The only header call that returns to the same step, so it guards against repetition:
             * a second call throws IllegalStateException.
             */
            @Override
            public HeaderRightButtonStep addHome() {
                if (headerHasHome) {
                    throw new IllegalStateException("Home button is already added to header");
                } else {
                    headerHasHome = true;
                }
                return this;
            }

            @Override
            public FooterStep withMyAccount() {
                headerHasMyAccount = true;
                return this;
            }

            @Override
            public FooterStep withoutMyAccount() {
                headerHasMyAccount = false;
                return this;
            }

            @Override
            public FooterStep showMyAccount(boolean show) {
                headerHasMyAccount = show;
                return this;
            }

            @Override
            public HeaderRightButtonStep withExit() {
                headerHasExit = true;
                return this;
            }

            @Override
            public HeaderRightButtonStep withNoConfirmExit() {
                headerHasExitNoConfirm = true;
                return this;
            }

            @Override
            public HeaderRightButtonStep withBack() {
                headerHasBack = true;
                return this;
            }

            @Override
            public HeaderRightButtonStep withoutLeftButton() {
                return this;
            }

            /**
             * Leaves every header flag false and skips the right-button step, so getHeader picks
             * VIEW_TOP_BLANK.
             */
            @Override
            public FooterStep blank() {
                return this;
            }

            @Override
            public HeaderLeftButtonStep header() {
                return this;
            }

            @Override
            public FooterContentStep footer() {
                // add header to the screen
                views.put(viewContainers.get(0), getHeader());
                // The footer id is only stored here; buildSetScreenAction or buildLegacyActions
                // puts it into the container after the last content view.
                footer = IId.VIEW_FOOTER;
                return this;
            }

            @Override
            public ContentStep empty() {
                return this;
            }

            @Override
            public ViewStep content() {
                return this;
            }

            @Override
            public ContentAnimationStep addView(Integer view) {
                // Takes the next container and advances the index; going past the four containers
                // throws IndexOutOfBoundsException from the list.
                views.put(viewContainers.get(viewContainerIndex++), view);
                return this;
            }

            @Override
            public ContentAnimationStep addBlankView() {
                views.put(viewContainers.get(viewContainerIndex++), IId.VIEW_BLANK);
                return this;
            }

            @Override
            public ViewStep noAnimation() {
                return this;
            }

            @Override
            public ViewStep withAnimation(Integer animation) {
                // The index has already moved past the view just added, so index - 1 is its
                // container. In a triple layout, the first addView fills VIEW_CONTAINER_2 and
                // leaves the index at 2, so the animation is keyed to VIEW_CONTAINER_2.
                Integer currentViewContainer = viewContainers.get(viewContainerIndex - 1);
                animations.put(currentViewContainer, animation);
                return this;
            }

            @Override
            public SetScreenAction build() {
                return buildSetScreenAction();
            }

            @Override
            public List<IAction> buildForContext(IContext context) {
                // Uses the same version split as toActionUrl: one combined action for a null
                // context or V_3_2_0 and later, otherwise a SetLayoutAction followed by one
                // SetViewAction per container.
                return context == null || context.getProductVersion().isEqualOrGreaterThan(ProductVersion.V_3_2_0) ? Arrays.<IAction>asList(buildSetScreenAction()) : buildLegacyActions();
            }

            private SetScreenAction buildSetScreenAction() {
                if (!IId.LAYOUT_SINGLE.equals(layout)) {
                    // add footer if not single layout
                    views.put(viewContainers.get(viewContainerIndex), footer);
                }

                // Expected counts are 1, 3 and 4. A triple layout with header, two content views
                // and footer fills indexes 0 to 3, giving 4 entries, and throws; with one content
                // view it gives 3 and builds.
                if (views.size() != getNumberOfViewsInLayout(this.layout)) {
                    throw new IllegalStateException("Content must be defined for all of the ViewContainers");
                } else {
                    return new SetScreenAction(reload, transition, layout, views, animations);
                }

            }

            /**
             * Does no count check, and the legacy actions carry no reload, transition or
             * animations.
             */
            private List<IAction> buildLegacyActions() {
                final List<IAction> actions = new ArrayList<IAction>();

                actions.add(new SetLayoutAction(layout));

                if (!IId.LAYOUT_SINGLE.equals(layout)) {
                    // add footer if not single layout
                    views.put(viewContainers.get(viewContainerIndex), footer);
                }

                for (Map.Entry<Integer, Integer> entry : views.entrySet()) {
                    actions.add(new SetViewAction(entry.getKey(), entry.getValue()));
                }

                return actions;
            }

            /**
             * Tests the branches top to bottom and takes the first match. Back with my-account
             * gives VIEW_TOP_BACK_AND_MY_ACCOUNT_BUTTON, and exit with home but no my-account
             * gives VIEW_TOP_EXIT_BUTTON_ONLY. Back with home matches no branch and falls through
             * to VIEW_TOP_BLANK.
             */
            private Integer getHeader() {
                return !headerHasExit && !headerHasExitNoConfirm && !headerHasBack && !headerHasHome && !headerHasMyAccount ? IId.VIEW_TOP_BLANK :
                        headerHasExit && !headerHasHome && headerHasMyAccount ? IId.VIEW_TOP_EXIT_AND_MY_ACCOUNT_BUTTON :
                                headerHasBack && !headerHasHome && headerHasMyAccount ? IId.VIEW_TOP_BACK_AND_MY_ACCOUNT_BUTTON :
                                        headerHasBack && !headerHasHome && !headerHasMyAccount ? IId.VIEW_TOP_BACK_BUTTON_ONLY :
                                                headerHasExit && headerHasHome && headerHasMyAccount ? IId.VIEW_TOP_EXIT_HOME_AND_MY_ACCOUNT_BUTTON :
                                                        headerHasBack && !headerHasHome && !headerHasMyAccount ? IId.VIEW_TOP_BACK_BUTTON_ONLY :
                                                                headerHasBack && !headerHasHome && !headerHasMyAccount ? IId.VIEW_TOP_BACK_BUTTON_ONLY :
                                                                        headerHasExit && headerHasHome && !headerHasMyAccount ? IId.VIEW_TOP_EXIT_BUTTON_ONLY :
                                                                                headerHasExit && !headerHasHome && !headerHasMyAccount ? IId.VIEW_TOP_EXIT_BUTTON_ONLY :
                                                                                        headerHasExitNoConfirm && !headerHasHome && !headerHasMyAccount ? IId.VIEW_TOP_NO_CONFIRM_EXIT_BUTTON_ONLY :
                                                                                                !headerHasExit && !headerHasExitNoConfirm && !headerHasHome && headerHasMyAccount
                                                                                                        ? IId.VIEW_TOP_MY_ACCOUNT_BUTTON_ONLY :
                                                                                                        IId.VIEW_TOP_BLANK;
            }

            /**
             * Counts header and footer entries too; any other layout, including null, gives 0,
             * which no filled map matches.
             */
            private int getNumberOfViewsInLayout(Integer layout) {
                return IId.LAYOUT_SINGLE.equals(layout) ? 1 :
                        IId.LAYOUT_TRIPLE.equals(layout) ? 3 :
                                (IId.LAYOUT_INTELLIGENT.equals(layout) || IId.LAYOUT_INTELLIGENT_WITH_DISCOVERY.equals(layout)) ? 4 : 0;

            }
        }

        /**
         * First step: dontReload goes straight to the layout, while fullReload must then choose a
         * transition.
         */
        public interface ScreenTransitionStep {
            LayoutStep dontReload();

            ScreenAnimationStep fullReload();
        }

        public interface ScreenAnimationStep {
            LayoutStep animateTransition(Integer animation);

            LayoutStep showProgressDialog();
        }

        public interface LayoutStep {
            ContentStep singleLayout();

            HeaderStep tripleLayout();

            HeaderStep intelligentLayout();

            HeaderStep intelligentLayoutWithDiscovery();
        }

        public interface HeaderStep {
            HeaderLeftButtonStep header();
        }

        public interface HeaderLeftButtonStep {
            HeaderRightButtonStep withExit();

            HeaderRightButtonStep withNoConfirmExit();

            HeaderRightButtonStep withBack();

            HeaderRightButtonStep withoutLeftButton();

            FooterStep blank();
        }

        public interface HeaderRightButtonStep {
            FooterStep withMyAccount();

            FooterStep withoutMyAccount();

            FooterStep withoutRightButton();

            HeaderRightButtonStep addHome();

            FooterStep showMyAccount(boolean show);
        }

        public interface FooterStep {
            FooterContentStep footer();
        }

        public interface FooterContentStep {
            ContentStep empty();
        }

        public interface ContentStep {
            ViewStep content();
        }

        /**
         * Both build methods are reachable here, so content may stop after any number of views;
         * the count check in buildSetScreenAction rejects a wrong number.
         */
        public interface ViewStep {
            ContentAnimationStep addView(Integer view);

            ContentAnimationStep addBlankView();

            SetScreenAction build();

            List<IAction> buildForContext(IContext context);
        }

        public interface ContentAnimationStep {
            ViewStep noAnimation();

            ViewStep withAnimation(Integer animation);
        }

        public interface BuildStep {
            SetScreenAction build();

            List<IAction> buildForContext(IContext context);
        }
    }
}
