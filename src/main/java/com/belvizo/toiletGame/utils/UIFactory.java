/*
 * Builds scene2d actors from info objects that the Skin deserialized from JSON, and offers helpers
 * to wrap, align, look up and briefly disable them. Each ActorInfo subclass applies its fields to
 * a new actor in gen(), and genWrap() puts that actor inside a Group named after it plus "Wrap".
 * Group and button infos list child infos, which readFields parses and addChildren later builds
 * from the same Skin. Alignment and the button layout pass only act on a wrapper whose name is its
 * child's name plus the suffix, so wrapActor's naming must stay in step with them. Timed disabling
 * is done with pooled scene2d actions that undo the change after a delay.
 */
package com.belvizo.toiletGame.utils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.SnapshotArray;

import java.util.regex.Pattern;

//UI创建，对齐，查询
public class UIFactory {
    /**
     * Sentinel meaning "origin not given": when an info's origin equals this value, the actor or
     * wrapper is centred instead.
     */
    public static final float INVALIDORIGIN = -1000;//无效的原点

    /**
     * Suffix that wrapActor appends to a wrapper's name. alignWidget, ActorInfo.align and
     * ButtonInfo.addChildren all test for it.
     */
    private final static String wrap = "Wrap";

    /**
     * Fills info from the JSON node and rebuilds the child list. Unknown keys are ignored only for
     * this read, and the flag is then set back to false. Each entry under "children" needs "class"
     * and "name". A class that cannot be loaded is logged and skipped. The list is cleared only
     * when a "children" key exists.
     */
    private static void readFields(Json json, JsonValue jsonData, ActorInfo info, Array<ChildrenInfo> infos) {
        /*
         * 字段信息
         * */
        json.setIgnoreUnknownFields(true);
        json.readFields(info, jsonData);
        json.setIgnoreUnknownFields(false);

        /*
         * 加载子控件
         * */
        JsonValue children = jsonData.get("children");
        if (children != null) {
            JsonValue child = children.child;
            infos.clear();
            while (child != null) {
                String className = child.getString("class");
                String childName = child.getString("name");
                try {
                    infos.add(new ChildrenInfo(Class.forName(className), childName));
                } catch (ClassNotFoundException e) {
                    Log.e("class not found: " + className);
                    e.printStackTrace();
                }
                child = child.next;
            }
        }
    }

    /**
     * Builds each listed child from the Skin entry with that name and class, and adds it in list
     * order, so later entries draw on top.
     */
    private static void addChildren(Skin skin, Group parent, Array<ChildrenInfo> infos) {
        /*
         * 创建子控件
         * */

        for (int i = 0; i < infos.size; i++) {
            ChildrenInfo child = infos.get(i);
            ActorInfo childInfo = (ActorInfo) skin.get(child.childInfoName, child.classType);
            Actor actor;
            // Exact class comparison: a subclass of these info types is wrapped only if it sets a
            // wrap size or scale.
            if (childInfo.wrapScaleX > 0 || childInfo.wrapScaleY > 0 || childInfo.wrapWidth > 0 || childInfo.wrapHeight > 0
                    || childInfo.getClass() == LabelInfo.class || childInfo.getClass() == TextButtonInfo.class || childInfo.getClass() == ImageButtonInfo.class) {
                actor = childInfo.genWrap(skin, child.childInfoName);
            } else {
                actor = childInfo.gen(skin, child.childInfoName);
            }
            parent.addActor(actor);
        }
    }

    private static void alignWidget(Actor actor, ActorInfo info) {
        /*
         * actor 在 info 设置的宽/高内对齐
         *   info.wrapWidth:     对齐所用的宽度
         *   info.wrapHeight:    对齐所用的高度
         *   info.alignX         actor在宽度中的位置对齐
         *   info.alignY         actor在高度中的位置对齐
         * */


        alignWidget(actor, info.wrapWidth, info.wrapHeight, info.alignX, info.alignY);

    }

    /**
     * Aligns using the group's size truncated to int. It does so only when the group is the
     * wrapper made for this actor; otherwise it logs both names and leaves the actor alone.
     */
    public static void alignWidget(Actor actor, Group wrapGroup, Integer alignX, Integer alignY) {
        if (wrapGroup.getName().equals(actor.getName() + wrap)) {
            alignWidget(actor, (int) wrapGroup.getWidth(), (int) wrapGroup.getHeight(), alignX, alignY);
        } else {
            Log.e("can not align, becourse name"
                    + "   actorName:" + actor.getName()
                    + "  groupName:" + wrapGroup.getName());

        }
    }

    /**
     * Layout actors are measured by their preferred size, not their current size, so a label is
     * placed by its text extent.
     */
    public static void alignWidget(Actor actor, Integer wrapWidth, Integer wrapHeight, Integer alignX, Integer alignY) {
         /*
         * actor 在给定的宽/高内对齐（只处理大于0的宽/高）
         *   wrapWidth:     对齐所用的宽度
         *   wrapHeight:    对齐所用的高度
         *   alignX         actor在宽度中的位置对齐
         *   alignY         actor在高度中的位置对齐
         * */

        if (wrapWidth > 0) {
            float w = actor.getWidth();
            if (actor instanceof Layout) {
                w = ((Layout) actor).getPrefWidth();
            }
            actor.setX(align(w, wrapWidth, alignX));
        }

        if (wrapHeight > 0) {
            float h = actor.getHeight();
            if (actor instanceof Layout) {
                h = ((Layout) actor).getPrefHeight();
            }
            actor.setY(align(h, wrapHeight, alignY));
        }
    }

    /**
     * Offsets src inside container: alignTo -1 gives the start, 0 the centre and 1 the end.
     * Example with container 100 and src 40: -1 gives 0, 0 gives 30, 1 gives 60.
     */
    private static float align(float src, float container, int alignTo) {
        return (container - src) / 2 * (alignTo + 1);
    }


    /**
     * Builds the button with gen, not genWrap, so the info's wrap size, scale and alignment are
     * not applied. It returns a plain wrapper; textButton(Group) gets the button back.
     */
    public static Group textButton(Skin skin, String buttonName, EventListener listener) {
        TextButtonInfo info = skin.get(buttonName, TextButtonInfo.class);
        if (info == null) {
            return null;
        }

        TextButton textButton = info.gen(skin, buttonName);
        if (listener != null) {
            textButton.addListener(listener);
        }

        return wrapActor(textButton);
    }

    public static Group imageButton(Skin skin, String buttonName, EventListener listener) {
        ImageButtonInfo info = skin.get(buttonName, ImageButtonInfo.class);
        if (info == null) {
            return null;
        }

        ImageButton imageButton = info.gen(skin, buttonName);
        if (listener != null) {
            imageButton.addListener(listener);
        }

        return wrapActor(imageButton);
    }

    /**
     * Unlike image(), this applies the info's wrap size, alignment and wrap scale.
     */
    public static Group imageWrap(Skin skin, String imageName) {
        ImageInfo info = skin.get(imageName, ImageInfo.class);
        if (info == null) {
            return null;
        }

        return info.genWrap(skin, imageName);
    }

    public static Image image(Skin skin, String imageName) {
        ImageInfo info = skin.get(imageName, ImageInfo.class);
        if (info == null) {
            return null;
        }

        return info.gen(skin, imageName);
    }

    /**
     * Labels are always returned wrapped, so their alignment settings take effect.
     */
    public static Group label(Skin skin, String labelName) {
        LabelInfo info = skin.get(labelName, LabelInfo.class);
        if (info == null) {
            return null;
        }

        return info.genWrap(skin, labelName);
    }

    /**
     * Groups are returned unwrapped, with their children already built.
     */
    public static Group group(Skin skin, String groupName) {
        GroupInfo info = skin.get(groupName, GroupInfo.class);
        if (info == null) {
            return null;
        }
        return info.gen(skin, groupName);
    }


    /**
     * The wrapper takes over the actor's position, and the actor is moved to (0,0) inside it.
     * Example: actor "ok" at (50,20) becomes child (0,0) of group "okWrap" at (50,20). The group
     * keeps its default zero size until a caller sets one.
     */
    public static Group wrapActor(Actor actor) {
        Group group = new Group();
        group.addActor(actor);
        group.setPosition(actor.getX(), actor.getY());

        actor.setPosition(0, 0);
        group.setOrigin(actor.getOriginX(), actor.getOriginY());

        if (actor.getTouchable() == Touchable.disabled) {
            group.setTouchable(Touchable.disabled);
        }

        //name
        if (actor.getName() != null) {
            group.setName(actor.getName() + wrap);
        }
        return group;
    }

    /**
     * Relies on wrapActor adding the wrapped actor as child 0.
     */
    public static ImageButton imageButton(Group wrap) {
        return (ImageButton) wrap.getChildren().get(0);
    }

    public static TextButton textButton(Group wrap) {
        return (TextButton) wrap.getChildren().get(0);
    }

    /**
     * Lazily compiled separator pattern. It splits a path on runs of non-word characters, so
     * "panel.ok" or "panel ok" both become ["panel", "ok"].
     */
    public static Pattern splitP = null;

    public static Actor xfindActorMuti(Group group, String names) {
        if (splitP == null) {
            splitP = Pattern.compile("[\\W|\\s]+");
        }
        return xfindActor(group, splitP.split(names, 0));
    }

    /**
     * scene2d's Group.findActor also searches nested groups, so each name may sit at any depth
     * below the previous one. Every name except the last must resolve to a Group.
     */
    public static Actor xfindActor(Group group, String... names) {
        int i = 0;
        // Every name but the last is a nested group looked up from the previous one. A missing
        // group is logged and gives null.
        while (i < names.length - 1) {
            String n = names[i];
            group = (Group) group.findActor(n);
            if (group == null) {
                Log.e("can find group: " + n);
                return null;
            }
            i++;
        }

        Actor actor = group.findActor(names[i]);
        if (actor == null) {
            Log.e("can find actor: " + names[i]);
        }
        return actor;
    }


    /**
     * Depth-first search limited in depth: depth 1 checks only direct children, and depth 2 also
     * checks grandchildren. Each child's subtree is searched before the next sibling, so a nearer
     * match in a later sibling loses to a deeper one in an earlier sibling.
     */
    public static Actor xfindActor(Group group, String actName, int depth) {
        if (depth < 1) {
            return null;
        }

        int recFindNum = depth - 1;
        Actor a;
        SnapshotArray<Actor> children = group.getChildren();
        for (int i = 0; i < children.size; i++) {
            a = children.get(i);

            if (actName.equals(a.getName())) {
                return a;
            }

            if (a instanceof Group) {
                a = xfindActor(((Group) a), actName, recFindNum);
                if (a != null) {
                    return a;
                }
            }
        }
        return null;
    }

    /**
     * Same depth-first order as the depth-limited search, but with no limit. Children with a null
     * name are skipped.
     */
    public static Actor findActor(Group group, String actName) {
        Actor a;
        SnapshotArray<Actor> children = group.getChildren();
        for (int i = 0; i < children.size; i++) {
            a = children.get(i);


            String name = a.getName();
            if (name != null && name.equals(actName)) {
                return a;
            }

            if (a instanceof Group) {
                a = findActor(((Group) a), actName);
                if (a != null) {
                    return a;
                }
            }
        }
        return null;
    }

    /**
     * Matches exact runtime classes only. For example, buttons built by TextButtonInfo are
     * MyTextButton instances and are not found with TextButton.class. The group passed in is
     * tested before its children.
     */
    public static <T> T findActor(Group group, String actName, Class<T> classT) {
        if (group.getClass() == classT && group.getName().equals(actName)) return (T) group;

        Actor a;
        SnapshotArray<Actor> children = group.getChildren();
        for (int i = 0; i < children.size; i++) {
            a = children.get(i);

            String name = a.getName();
            if (a.getClass() == classT && (name != null && name.equals(actName))) {
                return (T) a;
            }

            if (a instanceof Group) {
                T subT = findActor((Group) a, actName, classT);
                if (subT != null) {
                    return subT;
                }
            }
        }
        return null;
    }


    /*-----------------isDisable--------------*/
    public static void disableButton(Button button, float disableTime) {
        // The re-enable step is a pooled DisableButton queued after the delay.
        button.setDisabled(true);
        button.addAction(Actions.sequence(
                Actions.delay(disableTime),
                UIFactory.disableButton(false)
        ));
    }

    public static void disableButton(ChangeListener.ChangeEvent event, float disableTime) {
        // The listener must be attached to a Button, or the cast fails.
        disableButton((Button) event.getListenerActor(), disableTime);
    }

    public static Action disableButton(boolean isDisable) {
        // Obtains the action from scene2d's pool, so it is reused once it completes.
        return Actions.action(DisableButton.class).setDisable(isDisable);
    }

    public static void unTouchableActor(Actor target, float unTouchTime) {
        // The state in effect at call time is what gets restored after the delay.
        Touchable lastTouchable = target.getTouchable();
        target.setTouchable(Touchable.disabled);
        target.addAction(Actions.sequence(
                Actions.delay(unTouchTime),
                Actions.touchable(lastTouchable)
        ));
    }

    /**
     * Wraps an action so that, when run on an actor, it is handed to that actor's parent.
     */
    public static AddPareAction addPareAction(Action action) {
        AddPareAction pareAction =  Actions.action(AddPareAction.class);
        pareAction.setAction(action);
        return pareAction;
    }

    /**
     * act() forwards the action to the parent at most once and clears it. It always reports
     * completion, so if the actor has no parent on its first step, the action is dropped
     * unforwarded.
     */
    public static class AddPareAction extends Action {
        Action action;
        public void setAction(Action action) {
            this.action = action;
        }

        @Override
        public boolean act(float delta) {
            if (action!=null &&
                    getActor() != null && getActor().getParent() != null) {
                getActor().getParent().addAction(action);
                action = null;
            }
            return true;
        }
    }
    /**
     * Sets the disabled state in one step and completes. The actor running it must be a Button.
     */
    public static class DisableButton extends Action {
        public boolean isDisable;

        public DisableButton setDisable(boolean disable) {
            isDisable = disable;
            return this;
        }

        @Override
        public boolean act(float delta) {
            Button button = (Button) getActor();
            if (button != null) {
                button.setDisabled(isDisable);
            }
            return true;
        }
    }

/*-------------------button--------------*/

    public static ImageButton genImageButton(Skin skin, String btnName,
                                             String normalImg, String downImg,
                                             float x, float y) {
        // Only the up and down images are set. The button gets no listener and no wrapper.
        ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle();
        style.imageUp = skin.getDrawable(normalImg);
        style.imageDown = skin.getDrawable(downImg);
        ImageButton imageButton = new ImageButton(style);
        imageButton.setPosition(x, y);

        imageButton.setName(btnName);
        return imageButton;
    }
    /*-------------------actor info--------------*/

    public static class ActorInfo {
        /**
         * Defaults mean "not set": a size or scale of -1 is skipped, and touchable -1, 0 and 1 map
         * to disabled, childrenOnly and enabled. alignX and alignY take -1, 0 or 1, as in align().
         */
        Color color = Color.WHITE;
        Boolean visible = true;
        Integer touchable = 1;
        Float x = 0f;
        Float y = 0f;
        Integer width = -1;
        Integer height = -1;

        Float scaleX = -1f;
        Float scaleY = -1f;

        Integer wrapWidth = -1;
        Integer wrapHeight = -1;

        Float wrapScaleX = -1f;
        Float wrapScaleY = -1f;

        Integer alignX = 0;
        Integer alignY = 0;

        Float originX = INVALIDORIGIN;
        Float originY = INVALIDORIGIN;

        /**
         * Size and scale are applied before the origin, so a default origin is centred on the
         * final size. Example: width 80 and height 40 give origin (40,20). A touchable value
         * outside -1..1 leaves the actor's own setting.
         */
        public void set(Actor actor, String actorName) {
            actor.setName(actorName);
            actor.setVisible(visible);

            switch (touchable) {
                case -1:
                    actor.setTouchable(Touchable.disabled);
                    break;
                case 0:
                    actor.setTouchable(Touchable.childrenOnly);
                    break;
                case 1:
                    actor.setTouchable(Touchable.enabled);
                    break;
            }

            actor.setPosition(x, y);
            actor.setColor(color);

            if (width > 0) {
                actor.setWidth(width);
            }
            if (height > 0) {
                actor.setHeight(height);
            }
            if (scaleX > 0) {
                actor.setScaleX(scaleX);
            }
            if (scaleY > 0) {
                actor.setScaleY(scaleY);
            }
            if (originX != INVALIDORIGIN) {
                actor.setOriginX(originX);
            }else {
                actor.setOriginX(actor.getWidth()/2);
            }
            if (originY != INVALIDORIGIN) {
                actor.setOriginY(originY);
            }else {
                actor.setOriginY(actor.getHeight()/2);
            }
        }

        /**
         * The base info builds a bare Actor; each subclass overrides this to build its own widget
         * type.
         */
        public Actor gen(Skin skin, String actorName) {
            Actor actor = new Actor();
            set(actor, actorName);
            return actor;
        }

        /**
         * wrapActor first copies the child's origin onto the group; a positive wrap size then
         * replaces it. Wrap size halves use integer division, so a wrapWidth of 101 gives an
         * origin of 50. Scale is set last and does not affect the aligned position.
         */
        public Group genWrap(Skin skin, String actorName) {
            //生成actor
            Actor a = gen(skin, actorName);
            //实体
            Group group = UIFactory.wrapActor(a);

            if (wrapWidth > 0) {
                group.setWidth(wrapWidth);
                if(originX == INVALIDORIGIN) {
                    group.setOriginX(wrapWidth/2);
                }else {
                    group.setOriginX(originX);
                }
            }
            if (wrapHeight > 0) {
                group.setHeight(wrapHeight);
                if(originY == INVALIDORIGIN) {
                    group.setOriginY(wrapHeight/2);
                }else {
                    group.setOriginY(originY);
                }
            }

            if (wrapWidth > 0 || wrapHeight > 0) {
                align(group);
            }

            if (wrapScaleX > 0) {
                group.setScaleX(wrapScaleX);
            }
            if (wrapScaleY > 0) {
                group.setScaleY(wrapScaleY);
            }

            return group;
        }

        /**
         * Aligns child 0 within this info's wrap size, but only when the group is that child's
         * wrapper by name.
         */
        protected void align(Group wrapGroup) {
            if (wrapGroup != null) {
                Actor actor = wrapGroup.getChildren().get(0);
                if (wrapGroup.getName().equals(actor.getName() + wrap)) {
                    UIFactory.alignWidget(actor, this);
                }
            }
        }
    }

    /**
     * Pair of class and Skin entry name used to look up one child's info.
     */
    public static class ChildrenInfo {
        Class<?> classType;
        String childInfoName;

        public ChildrenInfo(Class<?> classType, String childInfoName) {
            this.classType = classType;
            this.childInfoName = childInfoName;
        }
    }


    /**
     * Groups default to touchable -1, so in scene2d they and all their children ignore touches
     * unless the JSON sets touchable to 0 or 1.
     */
    public static class GroupInfo extends ActorInfo implements Json.Serializable {
        public Array<ChildrenInfo> infos = new Array<ChildrenInfo>();
        boolean isModal;

        public GroupInfo() {
            touchable = -1;
            isModal = false;
        }

        @Override
        public Group gen(Skin skin, String groupName) {
            Group group;
            if (isModal) {
                group = new Group() {
                    @Override
                    public Actor hit(float x, float y, boolean touchable) {
                        Actor actor = super.hit(x, y, touchable);

                        // A visible modal group swallows touches on empty space, which blocks
                        // input to actors behind it. It does not do so when the hit test is for
                        // touch and the group itself is not enabled.
                        if (actor == null && isVisible() && (!touchable || getTouchable() == Touchable.enabled)) {
                            return this;
                        }
                        return actor;
                    }
                };
            } else {
                group = new Group();
            }
            set(group, groupName);
            // Children are added after the group's own fields are applied.
            UIFactory.addChildren(skin, group, infos);
            return group;
        }

        @Override
        public void write(Json json) {
        }

        @Override
        public void read(Json json, JsonValue jsonData) {
            // Custom read so that the "children" array becomes ChildrenInfo entries.
            UIFactory.readFields(json, jsonData, this, infos);
        }
    }


    public static class ImageInfo extends ActorInfo {
        Drawable drawable;
        boolean flipX = false;
        boolean flipY = false;

        public ImageInfo() {
            touchable = -1;
        }

        /**
         * Overload taking Image; gen resolves to it and it only delegates.
         */
        public void set(Image image, String imageName) {
            super.set(image, imageName);
        }

        @Override
        public Image gen(Skin skin, String imageName) {
            // alignX and alignY are also passed into MyImage.
            Image image = new MyImage(drawable, alignX, alignY);
            set(image, imageName);
            // A flipped image swaps in a drawable that RendingUtils finds by the original
            // drawable's name.
            if (flipX || flipY) {
                String fdName = RendingUtils.getName(drawable);
                Drawable dr = RendingUtils.getFlipDrawable(skin, fdName, flipX, flipY);
                image.setDrawable(dr);
            }
            return image;
        }

    }

    public static class LabelInfo extends ActorInfo {
        Label.LabelStyle style;
        String text;

        public LabelInfo() {
            touchable = -1;
        }

        public void set(Label label, String labelName) {
            super.set(label, labelName);
            label.setText(text);

            // Applies the actor scale set by super.set to the font too, so the text glyphs
            // themselves are drawn at that scale.
            label.setFontScale(label.getScaleX(), label.getScaleY());
        }

        @Override
        public Label gen(Skin skin, String labelName) {
            Label actor = new MyLabel(text, style, alignX, alignY);
            set(actor, labelName);
            return actor;
        }
    }

    /**
     * Base for buttons that can hold child widgets listed in JSON. Its own gen builds a plain
     * Button and does not add the listed children; the two subclasses do.
     */
    public static class ButtonInfo extends ActorInfo implements Json.Serializable  {
        //button 能设置这几个，就能将其他的控件放在button中
        Boolean disable = false;
        public Array<ChildrenInfo> infos = new Array<ChildrenInfo>();

        public void set(Button button, String name) {
            super.set(button, name);
            button.setDisabled(disable);
        }

        @Override
        public Button gen(Skin skin, String actorName) {
            Button button = new Button();
            set(button, actorName);
            return button;
        }

        @Override
        public void write(Json json) {
        }

        @Override
        public void read(Json json, JsonValue jsonData) {
            UIFactory.readFields(json, jsonData, this, infos);
        }

        /**
         * After the children are added, each wrapper child is stretched to the button's size and
         * its inner actor centred. Example: in a 200x80 button, "iconWrap" becomes 200x80 with
         * origin (100,40). Children that are not wrappers, and names containing "ownSize", keep
         * their own size.
         */
        protected void addChildren(Skin skin, Button button) {
            UIFactory.addChildren(skin, button, infos);

            //对齐
            for (int i=0; i<button.getChildren().size; i++) {
                Actor actor = button.getChildren().get(i);
                String actorName = actor.getName();

                if (!(actor instanceof Group)) continue;
                if (actorName == null) continue;
                if (!actorName.endsWith(wrap)) continue;
                if (actorName.contains("ownSize")) continue; //自定义大小
                Group wrapGroup = ((Group) actor);

                wrapGroup.setSize(button.getWidth(), button.getHeight());
                wrapGroup.setOrigin(actor.getWidth()/2, actor.getHeight()/2);
                Actor child = wrapGroup.getChildren().get(0);
                UIFactory.alignWidget(child, wrapGroup, 0, 0);
            }
        }
    }

    public static class TextButtonInfo extends ButtonInfo {
        TextButton.TextButtonStyle style;
        String text = "t";

        public void set(TextButton textButton, String name) {
            super.set(textButton, name);
        }

        @Override
        public TextButton gen(Skin skin, String name) {
            // set runs before addChildren so that wrappers are stretched to the button's final
            // size.
            TextButton textButton = new MyTextButton(text, style);
            set(textButton, name);
            addChildren(skin, textButton);
            return textButton;
        }
    }


    public static class ImageButtonInfo extends ButtonInfo {
        ImageButton.ImageButtonStyle style;

        public void set(ImageButton imageButton, String name) {
            super.set(imageButton, name);
        }

        @Override
        public ImageButton gen(Skin skin, String actorName) {
            // Same order as the text button: fields first, then children stretched to the button's
            // size.
            ImageButton imageButton = new MyImageButton(style);
            set(imageButton, actorName);
            addChildren(skin, imageButton);
            return imageButton;
        }
    }


}
