/*
 * Describes the theme entity to the ObjectBox runtime. The static Property objects give each
 * stored column its position, model id, Java type and database name. The overridden getters hand
 * these out together with the cursor factory and the id getter. The runtime reads allProperties
 * and getIdProperty to map columns, reads an object's id through idGetter, and obtains cursors
 * through cursorFactory. Every member is static and final, built once when the class loads and
 * shared by all callers.
 */
package com.biz.dataManagement;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/** ObjectBox entity info for {@link PTBizThemeObject}: its properties. */
public final class PTBizThemeObjectInfo implements EntityInfo<PTBizThemeObject> {

    /**
     * Returned unchanged by getEntityClass on every call.
     */
    public static final Class<PTBizThemeObject> entityClass = PTBizThemeObject.class;

    /**
     * A single factory instance that getCursorFactory returns on every call.
     */
    public static final CursorFactory<PTBizThemeObject> cursorFactory = new PTBizThemeObjectCursor.Factory();

    /**
     * Package-private, unlike the public fields, so only classes in this package can reach it
     * directly; getIdGetter exposes it through the interface.
     */
    static final PTBizThemeObjectIdGetter idGetter = new PTBizThemeObjectIdGetter();

    /**
     * Declared before every Property below, which hands it to its constructor.
     */
    public static final PTBizThemeObjectInfo entityInfo = new PTBizThemeObjectInfo();

    /**
     * The second argument is the position in allProperties and the third is the property id. The
     * id property also passes the id flag and the database name "id". Position and id differ for
     * some columns: bizThemeFontHeaderProperty is at position 6 with id 27, and
     * bizThemeWelcomeFontProperty is at 27 with id 28. The two numbers are therefore not
     * interchangeable.
     */
    public static final Property<PTBizThemeObject> idProperty = new Property<>(entityInfo, 0, 1, long.class, "id", true, "id");
    public static final Property<PTBizThemeObject> bizThemeIdProperty = new Property<>(entityInfo, 1, 2, String.class, "biz_theme_id");
    public static final Property<PTBizThemeObject> bizThemeNameProperty = new Property<>(entityInfo, 2, 3, String.class, "biz_theme_name");
    public static final Property<PTBizThemeObject> bizThemeNameOriginProperty = new Property<>(entityInfo, 3, 4, String.class, "biz_theme_name_origin");
    public static final Property<PTBizThemeObject> bizThemeTransparentProperty = new Property<>(entityInfo, 4, 5, String.class, "biz_theme_transparent");
    public static final Property<PTBizThemeObject> bizThemeFontProperty = new Property<>(entityInfo, 5, 6, String.class, "biz_theme_font");
    /**
     * Positions run 0 to 27 in declaration order, while ids cover 1 to 28 with each used once. A
     * new property therefore needs an unused id as well as the next position.
     */
    public static final Property<PTBizThemeObject> bizThemeFontHeaderProperty = new Property<>(entityInfo, 6, 27, String.class, "biz_theme_font_header");
    public static final Property<PTBizThemeObject> bizThemeFontColorProperty = new Property<>(entityInfo, 7, 7, String.class, "biz_theme_font_color");
    public static final Property<PTBizThemeObject> bizThemeHeadColorProperty = new Property<>(entityInfo, 8, 8, String.class, "biz_theme_head_color");
    public static final Property<PTBizThemeObject> bizThemeFeelProperty = new Property<>(entityInfo, 9, 9, String.class, "biz_theme_feel");
    public static final Property<PTBizThemeObject> bizThemeBckgTypeProperty = new Property<>(entityInfo, 10, 10, String.class, "biz_theme_bckg_type");
    public static final Property<PTBizThemeObject> bizThemeTabbarTypeProperty = new Property<>(entityInfo, 11, 11, String.class, "biz_theme_tabbar_type");
    public static final Property<PTBizThemeObject> bizThemeShadeTypeProperty = new Property<>(entityInfo, 12, 12, String.class, "biz_theme_shade_type");
    public static final Property<PTBizThemeObject> bizThemeNavbarTypeProperty = new Property<>(entityInfo, 13, 13, String.class, "biz_theme_navbar_type");
    public static final Property<PTBizThemeObject> bizThemeSidebarTypeProperty = new Property<>(entityInfo, 14, 14, String.class, "biz_theme_sidebar_type");
    public static final Property<PTBizThemeObject> bizThemeMagicTypeProperty = new Property<>(entityInfo, 15, 15, String.class, "biz_theme_magic_type");
    /**
     * Alpha is stored as text, like the colors and the type fields.
     */
    public static final Property<PTBizThemeObject> bizThemeShadowAlphaProperty = new Property<>(entityInfo, 16, 16, String.class, "biz_theme_shadow_alpha");
    public static final Property<PTBizThemeObject> bizThemeIconTypeProperty = new Property<>(entityInfo, 17, 17, String.class, "biz_theme_icon_type");
    public static final Property<PTBizThemeObject> bizThemeColor1Property = new Property<>(entityInfo, 18, 18, String.class, "biz_theme_color1");
    public static final Property<PTBizThemeObject> bizThemeColor2Property = new Property<>(entityInfo, 19, 19, String.class, "biz_theme_color2");
    public static final Property<PTBizThemeObject> bizThemeColor3Property = new Property<>(entityInfo, 20, 20, String.class, "biz_theme_color3");
    public static final Property<PTBizThemeObject> bizThemeColor4Property = new Property<>(entityInfo, 21, 21, String.class, "biz_theme_color4");
    public static final Property<PTBizThemeObject> bizThemeColor5Property = new Property<>(entityInfo, 22, 22, String.class, "biz_theme_color5");
    public static final Property<PTBizThemeObject> bizThemeColor6Property = new Property<>(entityInfo, 23, 23, String.class, "biz_theme_color6");
    public static final Property<PTBizThemeObject> bizThemeColor7Property = new Property<>(entityInfo, 24, 24, String.class, "biz_theme_color7");
    /**
     * These two are the only boolean properties. Apart from the long id, every other property is a
     * String.
     */
    public static final Property<PTBizThemeObject> bizThemeLiveBackgroundProperty = new Property<>(entityInfo, 25, 25, boolean.class, "biz_theme_live_background");
    public static final Property<PTBizThemeObject> bizThemeLiveMagicProperty = new Property<>(entityInfo, 26, 26, boolean.class, "biz_theme_live_magic");
    public static final Property<PTBizThemeObject> bizThemeWelcomeFontProperty = new Property<>(entityInfo, 27, 28, String.class, "biz_theme_welcome_font");

    /**
     * Index n of this array must hold the Property whose position argument is n, which is true for
     * all 28 entries. The unchecked warning comes from creating a generic array.
     */
    @SuppressWarnings("unchecked")
    public static final Property<PTBizThemeObject>[] allProperties = new Property[]{
            idProperty,
            bizThemeIdProperty,
            bizThemeNameProperty,
            bizThemeNameOriginProperty,
            bizThemeTransparentProperty,
            bizThemeFontProperty,
            bizThemeFontHeaderProperty,
            bizThemeFontColorProperty,
            bizThemeHeadColorProperty,
            bizThemeFeelProperty,
            bizThemeBckgTypeProperty,
            bizThemeTabbarTypeProperty,
            bizThemeShadeTypeProperty,
            bizThemeNavbarTypeProperty,
            bizThemeSidebarTypeProperty,
            bizThemeMagicTypeProperty,
            bizThemeShadowAlphaProperty,
            bizThemeIconTypeProperty,
            bizThemeColor1Property,
            bizThemeColor2Property,
            bizThemeColor3Property,
            bizThemeColor4Property,
            bizThemeColor5Property,
            bizThemeColor6Property,
            bizThemeColor7Property,
            bizThemeLiveBackgroundProperty,
            bizThemeLiveMagicProperty,
            bizThemeWelcomeFontProperty
    };


    @Override
    public String getEntityName() {
        // Entity name and database name are the same string.
        return "PTBizThemeObject";
    }

    @Override
    public String getDbName() {
        return "PTBizThemeObject";
    }

    @Override
    public Class<PTBizThemeObject> getEntityClass() {
        return entityClass;
    }

    @Override
    public int getEntityId() {
        // A fixed constant returned on every call; it identifies this entity type rather than any
        // single object.
        return 19;
    }

    @Override
    public Property<PTBizThemeObject>[] getAllProperties() {
        // Returns the shared static array itself, so writing into it changes what every later
        // caller sees.
        return allProperties;
    }

    @Override
    public Property<PTBizThemeObject> getIdProperty() {
        return idProperty;
    }

    @Override
    public IdGetter<PTBizThemeObject> getIdGetter() {
        return idGetter;
    }

    @Override
    public CursorFactory<PTBizThemeObject> getCursorFactory() {
        return cursorFactory;
    }

    static final class PTBizThemeObjectIdGetter implements IdGetter<PTBizThemeObject> {
        @Override
        public long getId(PTBizThemeObject object) {
            // Reads the id field directly, so a null object throws NullPointerException. An object
            // whose id was never set reports the long default, 0.
            return object.id;
        }
    }
}
