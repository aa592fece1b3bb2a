/*
 * Lays out the mod's tabbed settings screen and keeps every edit in drafts: the option fields, the
 * per-style working copies in editedStyles and the preset copies in presetDrafts. Nothing reaches
 * the config or the presets until save runs. Each change of tab, scroll, size or draft calls
 * rebuild, which runs addWidgets again. addWidgets empties the collected rows, sections, panel
 * texts, panels and rules, then has one tab builder place its widgets at the scrolled y and record
 * what renderScreen draws around them. Unsaved changes are counted against initialStyles,
 * initialPresets and each option's own state. Closing with any pending opens a modal dialog,
 * unless the leaving flag has been set by save or discard.
 */
package torririx.favoriteitems.config.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.FormattedCharSequence;

import torririx.favoriteitems.compat.ipn.IpnCompat;
import torririx.favoriteitems.config.DropFavoriteMode;
import torririx.favoriteitems.config.FavoriteItemsConfig;
import torririx.favoriteitems.config.FavoriteSoundStyle;
import torririx.favoriteitems.config.FavoriteStyle;
import torririx.favoriteitems.config.GradientDirection;
import torririx.favoriteitems.config.HotbarIndicatorMode;
import torririx.favoriteitems.config.IconLayer;
import torririx.favoriteitems.config.MoveSameFavoritesMode;
import torririx.favoriteitems.config.ProtectAction;
import torririx.favoriteitems.config.ProtectAutoRule;
import torririx.favoriteitems.config.ProtectEntryMatcher;
import torririx.favoriteitems.config.ProtectGroups;
import torririx.favoriteitems.config.ProtectPreset;
import torririx.favoriteitems.config.ProtectPresets;
import torririx.favoriteitems.config.ProtectRule;
import torririx.favoriteitems.config.ProtectScope;
import torririx.favoriteitems.config.ProtectSubject;
import torririx.favoriteitems.config.ProtectTarget;
import torririx.favoriteitems.config.StylePreviewRenderer;
import torririx.favoriteitems.config.StyleSettings;
import torririx.favoriteitems.config.UiTheme;
import torririx.favoriteitems.platform.Platform;
import torririx.favoriteitems.sound.FavoriteItemsSounds;
import torririx.favoriteitems.util.Ids;
import torririx.favoriteitems.util.MoveSameFavorites;

/** Settings screen with tabbed sections; unsaved edits apply only on Save. */
public final class FavoriteItemsConfigScreen extends UiScreen {
	/** Height of each tab button. */
	private static final int HEADER_HEIGHT = 24;
	/** Widest the evenly split tab bar may get. */
	private static final int TAB_BAR_MAX_WIDTH = 400;
	/** Horizontal margin around the tab bar. */
	private static final int TAB_BAR_MARGIN = 14;
	/** Horizontal padding around a tab's text, so labels never touch the tab's edge. */
	private static final int TAB_TEXT_PADDING = 8;
	/** Height of the footer strip holding Save/Exit and the change counter. */
	private static final int FOOTER_HEIGHT = 44;
	/**
	 * Outer margin around the tab bar, the content and the footer. Section titles are drawn at
	 * this x, and row labels start LABEL_INSET past it.
	 */
	private static final int MARGIN = 12;
	/**
	 * Height of one setting row. The layer drag measures its drop gaps in these units, and onScroll
	 * moves exactly one row per wheel notch.
	 */
	private static final int ROW_HEIGHT = 22;
	/**
	 * Space a section title takes above the first row under it. A quarter of it, 4 pixels, is the
	 * extra gap each tab adds between groups.
	 */
	private static final int SECTION_HEIGHT = 16;
	/** Gap between adjacent buttons. */
	private static final int TAB_GAP = 3;
	/**
	 * Widest a row's dropdown or slider may grow. dropdownRow, dropdownWidth, the strength slider
	 * and the gradient direction dropdown all clamp to it.
	 */
	private static final int CONTROL_WIDTH = 170;
	/** Inset of the footer description from the footer's edges. */
	private static final int DESCRIPTION_PADDING = 4;
	/** How long a wrapped description waits at each end of its auto-scroll, in ms. */
	private static final int DESCRIPTION_PAUSE_MILLIS = 2500;
	/** How long a wrapped description takes to scroll one pixel, in ms. */
	private static final int DESCRIPTION_SPEED_MILLIS = 120;
	/** Ticks in a minute. */
	private static final int TICKS_PER_MINUTE = 20 * 60;
	/** Width of the custom scrollbar along the content area's right edge. */
	private static final int SCROLLBAR_WIDTH = 6;
	/** Gap between the content area's edges and the rows. */
	private static final int CONTENT_PADDING = 6;
	/** Smallest the draggable thumb may get, in pixels. */
	private static final int MIN_THUMB_HEIGHT = 16;
	/** Width given up on the right edge to the scrollbar; rows end before it. */
	private static final int SCROLLBAR_SPACE = SCROLLBAR_WIDTH + CONTENT_PADDING;
	/** How far a highlight reaches past the row's left/right edges. */
	private static final int ROW_HIGHLIGHT_OUTSET = 2;
	/** Tint washed over a hovered setting row. */
	private static final int ROW_HIGHLIGHT = 0x26FFFFFF;
	/** Width bounds of the header's search field. */
	private static final int SEARCH_MIN_WIDTH = 80;
	private static final int SEARCH_MAX_WIDTH = 140;
	/** Longest a setting search may be. */
	private static final int SEARCH_MAX_LENGTH = 40;
	/** How many rows the search dropdown shows before scrolling. */
	private static final int SEARCH_VISIBLE = 10;
	/** How many setting matches the search dropdown lists at most. */
	private static final int SEARCH_MAX_RESULTS = 50;
	/** How long the row a search landed on stays highlighted, in ms. */
	private static final long FLASH_MILLIS = 1500;
	/** Width of a side panel (the one beside General's settings, Styles' preview). */
	private static final int PANEL_WIDTH = 140;
	/** Gap between the settings list and the side panel, in pixels. */
	private static final int PANEL_GAP = 12;
	/** Narrowest a row's dropdown may get. */
	private static final int MIN_CONTROL_WIDTH = 100;
	/** Inset of a row's label from the row's left edge. */
	private static final int LABEL_INSET = 4;
	/** Gap between a label and the control after it. */
	private static final int LABEL_GAP = 8;
	/** Height of a panel's title line. Taller than a row's text, so it parts from the rows under it. */
	private static final int PANEL_TITLE_HEIGHT = 14;
	/** Height of a line inside a panel's body. */
	private static final int PANEL_LINE_HEIGHT = 10;
	/** Width of the centred panel buttons (Customize, Reset style). */
	private static final int CUSTOMIZE_WIDTH = 130;
	/** Color of the light rules and the column divider. */
	private static final int DIVIDER = 0x40FFFFFF;
	/** Panel text color that stands for the text accent. */
	private static final int ACCENT_COLOR = 0xFFFFFFFF;
	/** Pitch and volume of the style-sound preview. */
	private static final float SOUND_PITCH = 1.0F;
	private static final float SOUND_VOLUME = 0.4F;
	/** Narrowest a condensed layer row lets the name be before it ellipsises. */
	private static final int MIN_LAYER_NAME_WIDTH = 60;
	/** Width of the opacity slider on a condensed layer row; full rows use a wider one. */
	private static final int COMPACT_OPACITY_WIDTH = 50;
	/** Width of a layer row's drag handle. */
	private static final int GRIP_WIDTH = 14;
	/** Width of the opacity slider on a full layer row. */
	private static final int OPACITY_WIDTH = 110;
	/** Width of the style dropdown in the Styles tab's style bar. */
	private static final int STYLE_DROPDOWN_WIDTH = 130;
	/** Width of the "Active Style" button beside it. */
	private static final int ACTIVE_BUTTON_WIDTH = 100;
	/** Gap between the quick-colour chips. */
	private static final int CHIP_GAP = 2;
	/** Width of a colour's hex field. */
	private static final int HEX_WIDTH = 64;
	/** Narrowest width of the "Done" and "Default" buttons in the colour editor header. */
	private static final int PICKER_BUTTON_WIDTH = 60;
	/**
	 * Room added around the Done and Default captions before each is measured against
	 * PICKER_BUTTON_WIDTH, so a long translation widens its own button.
	 */
	private static final int PICKER_BUTTON_TEXT_PADDING = 12;
	/** Gap inside a colour editor's panel border. */
	private static final int PICKER_PADDING = 6;
	/** Translucent fill behind a grouped set of controls. */
	private static final int PANEL_BACKGROUND = 0x50000000;
	/** Side of a slot item's icon, in unscaled pixels. */
	private static final int ITEM_SIZE = 16;
	/** Digits in a colour's hex value. */
	private static final int HEX_DIGITS = 6;
	/** The item drawn as the item layer's sample. */
	private static final Identifier SAMPLE_ITEM = Ids.vanilla("textures/item/diamond_sword.png");
	/** Colours in the editor's quick-pick row (0xRRGGBB): the sixteen vanilla dye colours. */
	private static final int[] DYE_COLORS = {
			0xF9FFFE, 0x9D9D97, 0x474F52, 0x1D1D21,
			0x835432, 0xB02E26, 0xF9801D, 0xFED83D,
			0x80C71F, 0x5E7C16, 0x169C9C, 0x3AB3DA,
			0x3C44AA, 0x8932B8, 0xC74EBD, 0xF38BAA};
	/** Colour names for the dye swatches' tooltips, in the same order. */
	private static final String[] DYE_NAMES = {
			"white", "light_gray", "gray", "black",
			"brown", "red", "orange", "yellow",
			"lime", "green", "cyan", "light_blue",
			"blue", "purple", "magenta", "pink"};
	/** The widest the tool and integration rows grow on a big screen. */
	private static final int LIST_MAX_WIDTH = 420;
	/** Gap between a tool row's icon and its label. */
	private static final int ICON_GAP = 4;
	/** Green for the "Detected" note. */
	private static final int DETECTED_COLOR = 0x55FF55;
	/** Inset of the sample button column inside the preview panel. */
	private static final int SAMPLE_INSET = 10;
	/** Where the preview slider starts; it is a sample, so it keeps no value. */
	private static final int SAMPLE_SLIDER_VALUE = 50;
	/** Narrowest the Actions panel may get before the columns stack. */
	private static final int ACTIONS_MIN_WIDTH = 240;
	/** Width of the Protection tab's left column when its dropdown rows stack. */
	private static final int PROTECT_COMPACT_WIDTH = 170;
	/** Widest the preset controls get when the columns stack. */
	private static final int PRESET_MAX_WIDTH = 260;
	/** Room inside a dropdown for its arrow and padding, around the widest label it can show. */
	private static final int DROPDOWN_PADDING = 32;
	/** Width of the list editor's help column. */
	private static final int LIST_HELP_WIDTH = 150;
	/** Narrowest the two list boxes may get before they stack instead of sitting side by side. */
	private static final int LIST_BOX_MIN_WIDTH = 170;
	/** Width of a list row's kind word. */
	private static final int KIND_WIDTH = 40;
	/** Width of the list editor's back button. */
	private static final int BACK_WIDTH = 70;
	/** Longest a list entry may be typed. */
	private static final int ENTRY_MAX_LENGTH = 128;
	/** Most completions the entry dropdown lists. */
	private static final int MAX_SUGGESTIONS = 50;
	/** How many candidates the suggestion dropdown shows before it scrolls. */
	private static final int SUGGESTIONS_VISIBLE = 8;
	/** Index of the include list box. */
	private static final int INCLUDE = 0;
	/** Index of the exclude list box. */
	private static final int EXCLUDE = 1;
	// Colours of the entry kinds.
	private static final int KIND_ID = 0xE0E0E0;
	private static final int KIND_TAG = 0x55FFFF;
	private static final int KIND_GROUP = 0xFFFF55;
	private static final int KIND_MOD = 0xFF55FF;
	private static final int KIND_ALL = 0xFFAA00;
	private static final int KIND_AUTO = DETECTED_COLOR;
	/** Id of the list-reset button. */
	private static final String RESET_LISTS = "reset_lists";
	/** Built-in groups offered for each subject. */
	private static final Map<ProtectSubject, List<String>> SUBJECT_GROUPS = Map.of(
		ProtectSubject.ITEM, List.of("placeables", "edible", "spawn_eggs", "dyes"),
		ProtectSubject.BLOCK, List.of("gui_blocks"),
		ProtectSubject.ENTITY, List.of("animals"));
	/** Example entries per subject: id, tag, group and automatic rule. */
	private static final Map<ProtectSubject, String[]> SUBJECT_EXAMPLES = Map.of(
		ProtectSubject.ITEM, new String[] {"minecraft:torch", "#minecraft:saplings", "@placeables", "$block_items"},
		ProtectSubject.BLOCK, new String[] {"minecraft:lever", "#minecraft:doors", "@gui_blocks", "$gui_blocks"},
		ProtectSubject.ENTITY, new String[] {"minecraft:cow", "#minecraft:skeletons", "@animals", "$animals"});
	/** Width of the Keep field's box. */
	private static final int KEEP_FIELD_WIDTH = 30;
	/** Widest keep number the field takes, in digits, so it cannot outgrow its box. */
	private static final int KEEP_DIGITS = 3;
	/** Width of the Actions panel's add-action button. */
	private static final int ADD_ACTION_WIDTH = 120;
	/** Space a button spends around its own text. */
	private static final int BUTTON_PADDING = 12;
	/** Characters a preset prompt's input takes past the longest accepted name, so a name too long
	 *  shows its warning instead of being clipped by the field. */
	private static final int PROMPT_EXTRA_LENGTH = 8;
	/** Id of the reset-style button. */
	private static final String RESET_STYLE = "reset_style";
	/** Id of the preset "Delete" button. */
	private static final String DELETE_PRESET = "delete_preset";
	/** Id of the preset's restore-built-in-defaults button. */
	private static final String RESTORE_PRESET = "restore_preset";
	/** Subject order within the actions panel. */
	private static final List<ProtectSubject> SUBJECT_ORDER =
		List.of(ProtectSubject.ITEM, ProtectSubject.ENTITY, ProtectSubject.BLOCK);
	/** Dimensions and inset of the unsaved-changes confirm dialog. */
	private static final int DIALOG_WIDTH = 240;
	private static final int DIALOG_HEIGHT = 86;
	private static final int DIALOG_PADDING = 8;

	/**
	 * The tabs in display order. visibleTabs may leave out INTEGRATIONS, and each value's
	 * lowercase name picks its label key through tabLabel.
	 */
	private enum Tab { GENERAL, STYLES, PROTECTION, TOOLS, INTEGRATIONS, HUD }

	/**
	 * Rows of the reorderable layer list. ITEM stands for the slot's item and is always in the
	 * order, while DYEABLE and FIXED appear only when the edited style has them.
	 */
	private enum Layer { DYEABLE, FIXED, ITEM }

	/**
	 * What the colour picker writes to: the dyeable layer's colour, the gradient's end colour, or
	 * the background colour. setColor and defaultColor both switch on it.
	 */
	private enum ColorTarget { DYEABLE, GRADIENT, BACKGROUND }

	/** The two accent knobs, for the hex fields' draft state. */
	private enum Accent { BUTTON, TEXT }

	/** What the one-line prompt that names a preset is asking, and what it will do with the answer. */
	private enum PresetPrompt { NEW, DUPLICATE, RENAME }

	/** A draft copy of a preset with its own name, so the live preset does not change while editing. */
	private static final class PresetDraft {
		/**
		 * Drafts created on this screen get an empty id. That id has no entry in initialPresets,
		 * so such a draft counts as a change and every one of its rules reads as unsaved.
		 */
		private final String id;
		private final boolean builtin;
		/**
		 * Changed in place by a rename. The stored preset only takes the new name through toPreset
		 * when save commits.
		 */
		private String name;
		/**
		 * Edited in place by the Protection tab's rows, and replaced as a whole by restorePreset.
		 */
		private ProtectPreset rules;

		private PresetDraft(String id, String name, boolean builtin, ProtectPreset rules) {
			this.id = id;
			this.name = name;
			this.builtin = builtin;
			this.rules = rules;
		}

		/**
		 * Builds the preset to commit from the draft's rules under the draft's own id, name and
		 * builtin flag, so a rename carries through to the saved preset.
		 */
		private ProtectPreset toPreset() {
			return rules.copy(id, name, builtin);
		}
	}

	/**
	 * Every option built through option(), in field order. save applies each one, and unsavedCount
	 * counts those whose isUnsaved is true.
	 */
	private final List<UiOption<?>> options = new ArrayList<>();

	/**
	 * Each option is built from a getter and a setter on FavoriteItemsConfig plus a default. It is
	 * registered through option(), so save applies it and the changed counters see it.
	 */
	private final UiOption<HotbarIndicatorMode> hotbar = option(new UiOption<>(() -> FavoriteItemsConfig.hotbarIndicatorMode, HotbarIndicatorMode.ON_INTERACTION, value -> FavoriteItemsConfig.hotbarIndicatorMode = value));
	private final UiOption<DropFavoriteMode> drop = option(new UiOption<>(() -> FavoriteItemsConfig.dropFavorites, DropFavoriteMode.BLOCK, value -> FavoriteItemsConfig.dropFavorites = value));
	private final UiOption<Boolean> actionBar = option(new UiOption<>(() -> FavoriteItemsConfig.actionBarNotifications, true, value -> FavoriteItemsConfig.actionBarNotifications = value));
	private final UiOption<Boolean> keyPreview = option(new UiOption<>(() -> FavoriteItemsConfig.favoriteKeyPreview, true, value -> FavoriteItemsConfig.favoriteKeyPreview = value));
	private final UiOption<Boolean> ownShiftClick = option(new UiOption<>(() -> FavoriteItemsConfig.ownInventoryShiftClick, true, value -> FavoriteItemsConfig.ownInventoryShiftClick = value));
	private final UiOption<Boolean> lobby = option(new UiOption<>(() -> FavoriteItemsConfig.lobbyFavorites, false, value -> FavoriteItemsConfig.lobbyFavorites = value));
	private final UiOption<Boolean> death = option(new UiOption<>(() -> FavoriteItemsConfig.deathFavorites, false, value -> FavoriteItemsConfig.deathFavorites = value));
	private final UiOption<FavoriteStyle> style = option(new UiOption<>(() -> FavoriteItemsConfig.activeStyle, FavoriteStyle.STAR, value -> FavoriteItemsConfig.activeStyle = value));
	private final UiOption<FavoriteSoundStyle> sound = option(new UiOption<>(() -> FavoriteItemsConfig.soundStyle, FavoriteSoundStyle.DEFAULT, value -> FavoriteItemsConfig.soundStyle = value));
	private final UiOption<Boolean> axe = option(new UiOption<>(() -> FavoriteItemsConfig.axeProtect, false, value -> FavoriteItemsConfig.axeProtect = value));
	private final UiOption<Boolean> shovel = option(new UiOption<>(() -> FavoriteItemsConfig.shovelProtect, false, value -> FavoriteItemsConfig.shovelProtect = value));
	private final UiOption<Boolean> hoe = option(new UiOption<>(() -> FavoriteItemsConfig.hoeProtect, false, value -> FavoriteItemsConfig.hoeProtect = value));
	private final UiOption<Boolean> shears = option(new UiOption<>(() -> FavoriteItemsConfig.shearsProtect, false, value -> FavoriteItemsConfig.shearsProtect = value));
	private final UiOption<Boolean> brush = option(new UiOption<>(() -> FavoriteItemsConfig.brushProtect, false, value -> FavoriteItemsConfig.brushProtect = value));
	/**
	 * Like the other tool toggles, it defaults to off. It is drawn as a plain toggle row under the
	 * durability section, with no item icon.
	 */
	private final UiOption<Boolean> breaking = option(new UiOption<>(() -> FavoriteItemsConfig.toolsBreakingProtect, false, value -> FavoriteItemsConfig.toolsBreakingProtect = value));
	// The next rows are shown only with their mods loaded, but their options are always kept, so a
	// saved choice survives while a mod is missing.
	private final UiOption<MoveSameFavoritesMode> moveSame = option(new UiOption<>(() -> FavoriteItemsConfig.moveSameFavorites, MoveSameFavoritesMode.STAY, value -> FavoriteItemsConfig.moveSameFavorites = value));
	private final UiOption<Boolean> ipnRefill = option(new UiOption<>(() -> FavoriteItemsConfig.ipnRefillSkipsFavorites, true, value -> FavoriteItemsConfig.ipnRefillSkipsFavorites = value));
	private final UiOption<Boolean> ipnLastItem = option(new UiOption<>(() -> FavoriteItemsConfig.ipnRefillProtectedLastItem, true, value -> FavoriteItemsConfig.ipnRefillProtectedLastItem = value));
	private final UiOption<UiTheme> theme = option(new UiOption<>(() -> FavoriteItemsConfig.uiTheme, UiTheme.DEFAULT, value -> FavoriteItemsConfig.uiTheme = value));
	/**
	 * Accents are held as 0xRRGGBB ints. The hex field shows them through hex() and takes typed
	 * text back through parseHex.
	 */
	private final UiOption<Integer> buttonAccent = option(new UiOption<>(() -> FavoriteItemsConfig.buttonAccent, FavoriteItemsConfig.DEFAULT_ACCENT, value -> FavoriteItemsConfig.buttonAccent = value));
	/**
	 * Its default comes from a supplier that reads the theme option. Resetting the strength
	 * therefore uses the default of the theme chosen on screen, not the saved one.
	 */
	private final UiOption<Integer> buttonStrength = option(UiOption.withDefault(() -> FavoriteItemsConfig.buttonAccentStrength, () -> theme.get().defaultButtonAccentStrength(), value -> FavoriteItemsConfig.buttonAccentStrength = value));
	private final UiOption<Integer> textAccent = option(new UiOption<>(() -> FavoriteItemsConfig.textAccent, FavoriteItemsConfig.DEFAULT_ACCENT, value -> FavoriteItemsConfig.textAccent = value));
	/**
	 * A percentage that mix clamps to 0..100 when it blends the text accent toward 0xA0A0A0.
	 */
	private final UiOption<Integer> textStrength = option(new UiOption<>(() -> FavoriteItemsConfig.textAccentStrength, FavoriteItemsConfig.DEFAULT_TEXT_ACCENT_STRENGTH, value -> FavoriteItemsConfig.textAccentStrength = value));

	/** The hex fields' drafts. A real value is only written when the draft parses, so mid-typing never clamps. */
	private final Map<Accent, String> accentHex = new EnumMap<>(Accent.class);
	/** Item icons drawn beside the tool rows. */
	private final List<ItemIcon> icons = new ArrayList<>();
	/** The accent swatch whose quick-colour row is expanded. */
	private Accent openAccent;
	/** The HUD tab's slider demo, a sample that is never saved. */
	private int sampleSlider = SAMPLE_SLIDER_VALUE;

	/** Section titles. */
	private final List<Section> sections = new ArrayList<>();
	/** Text with no widget of its own. */
	private final List<PanelText> panelTexts = new ArrayList<>();
	/** Each panel's bounds, drawn as translucent slots. */
	private final List<int[]> panels = new ArrayList<>();
	/** Horizontal rules: left, y, right. */
	private final List<int[]> rules = new ArrayList<>();
	/** The editor's initial values, kept so the buttons and the dot know what changed. */
	private final Map<FavoriteStyle, StyleSettings> initialStyles = new EnumMap<>(FavoriteStyle.class);
	/** The screen's working copy. Used live, but only saved on the main Save button. */
	private final Map<FavoriteStyle, StyleSettings> editedStyles = new EnumMap<>(FavoriteStyle.class);
	/**
	 * Which style the Styles tab is editing. It is separate from the active style option: it
	 * starts on the active style, and customizeStyles and the Styles dropdown change it.
	 */
	private FavoriteStyle editing;
	/** The colour target the picker is open for, or null when it is closed. */
	private ColorTarget colorTarget;
	/** The one button that has been pressed once and is waiting on "Are you sure?", by id. */
	private String armed;
	/**
	 * Set by addStyles, before any layer row is built, when the list column is narrower than a
	 * full layer row. opacityX, shadowX, opacityWidth and opacityLabel all read it, so it must be
	 * set before they run.
	 */
	private boolean compactLayers;
	/** The two-press buttons on screen, by id, so a click off the armed one can disarm it. */
	private final Map<String, UiWidget> armable = new HashMap<>();

	/**
	 * While this is off, every action row is dimmed through its Row's dim supplier, and the preset
	 * controls add a note under the buttons.
	 */
	private final UiOption<Boolean> protectOn = option(new UiOption<>(() -> FavoriteItemsConfig.protectEnabled, false, v -> FavoriteItemsConfig.protectEnabled = v));
	private final UiOption<ProtectTarget> protectTarget = option(new UiOption<>(() -> FavoriteItemsConfig.protectTarget, ProtectTarget.FAVORITES, v -> FavoriteItemsConfig.protectTarget = v));
	private final UiOption<ProtectScope> protectScope = option(new UiOption<>(() -> FavoriteItemsConfig.protectScope, ProtectScope.STACKABLE, v -> FavoriteItemsConfig.protectScope = v));
	/** Every listed preset being edited here, in the order it will be saved in. */
	private final List<PresetDraft> presetDrafts = new ArrayList<>();
	/** Copies of the presets as they were when the screen opened, by id. */
	private final Map<String, ProtectPreset> initialPresets = new HashMap<>();
	/** Typed keep counts per rule, kept apart so half-typed digits never reach the rule. */
	private final Map<ProtectRule, String> keepDrafts = new IdentityHashMap<>();
	/** The preset the screen opened on, kept to count unsaved changes against later. */
	private PresetDraft initialPreset;
	/** The preset the screen is showing and that every rule edit goes into. */
	private PresetDraft currentPreset;
	/** The naming prompt in progress, or null when it is closed. */
	private PresetPrompt prompt;

	/** The name typed into the open prompt. */
	private String promptName = "";

	/** Whether the Actions panel is showing its action picker. */
	private boolean addingAction;

	/** The action whose lists are open, or null when the Protection tab shows its main page. */
	private ProtectAction listAction;

	/** The two list-entry fields' drafts, by {@link #INCLUDE} and {@link #EXCLUDE}. */
	private final String[] listDraft = {"", ""};

	/** The list whose entry field is being typed into, by {@link #INCLUDE} / {@link #EXCLUDE}; -1 when neither. */
	private int listTyping = -1;
	/** The suggestion pool per subject, built once on first use. */
	private final Map<ProtectSubject, List<String>> suggestionPool = new EnumMap<>(ProtectSubject.class);

	/** The draft of the colour editor's hex field. */
	private String hexDraft = "";
	/**
	 * Layer whose grip is being dragged, or null when no drag is in progress.
	 */
	private Layer draggedLayer;
	/**
	 * Gap the dragged layer would drop into. 0 is above the first layer row and the row count is
	 * below the last; -1 means none has been chosen yet.
	 */
	private int dropGap = -1;
	/**
	 * Top and horizontal bounds of the layer rows, recorded by addLayers. dragLayer maps the
	 * cursor's height to a gap from layersTop, and the drop line spans layersLeft to layersRight.
	 */
	private int layersTop;
	private int layersLeft;
	private int layersRight;
	/** Column divider's x, or -1 when the tab has none. */
	private int dividerX = -1;
	/**
	 * Current tab. switchTab and goTo change it; buildSearchIndex changes it only for its walk and
	 * then restores it.
	 */
	private Tab tab = Tab.GENERAL;
	/**
	 * Pixels the page is scrolled down, kept between 0 and maxScroll. Every tab builder subtracts
	 * it from its top, so widgets are created at their scrolled positions and the clip hides what
	 * is out of view.
	 */
	private int contentScroll;
	/** Press on the scrollbar in progress, not yet released. */
	private boolean scrollbarDragging;
	/** Where on the thumb the press happened, in pixels from the thumb's top, so dragging does not
	 *  jump the thumb to the cursor. A press off the thumb uses the thumb's middle instead. */
	private double scrollbarGrab;
	/** Set the moment the screen is leaving for real, so the unsaved-changes check does not stop the exit. */
	private boolean leaving;
	/** The unsaved-changes dialog's position, centred on the screen. */
	private int dialogX;
	private int dialogY;
	/**
	 * Largest valid scroll, recomputed by addWidgets from the bottom of the laid-out page. At 0
	 * the wheel is ignored and neither the scrollbar nor its hit area exists.
	 */
	private int maxScroll;
	/** First tab drawn while the tab bar scrolls. */
	private int tabOffset;

	/** One searchable setting: where it lives and what it says. Title and description match
	 *  separately, so a title hit sorts above a description-only one. */
	private record SearchHit(Tab tab, String title, String description, int offset) {}

	/** The header search field's text, and whether the dropdown is open. */
	private String searchText = "";
	/**
	 * Set by typing in the search field, and cleared by goTo and clearSearch. While it is set,
	 * each rebuild focuses the field again and reopens the results dropdown.
	 */
	private boolean searchTyping;
	/** True while {@link #searchIndex} is being built: buildSearchIndex rebuilds every tab, which must
	 *  not add the header again. */
	private boolean indexing;
	/** Every setting's hit metadata, built on the first keystroke; null reads as not built yet. */
	private List<SearchHit> searchIndex;
	/** Title of the row a search landed on, flashed until {@link #flashUntil}. */
	private String flashTitle;
	/**
	 * Wall-clock time in ms, taken from System.currentTimeMillis, after which isFlashing stops
	 * matching rows.
	 */
	private long flashUntil;
	/** Where the tabs start and end, in pixels. */
	private int tabBarLeft;
	private int tabBarRight;
	/** The widget the footer last described, and when its hover began: the text scrolls from there. */
	private UiWidget lastDescribed;
	/**
	 * Start of the current hover. It is the zero point of the description's scroll cycle in
	 * renderFooterText.
	 */
	private long describedSince;

	/**
	 * A section title and the y it is drawn at. Both are collected during layout and drawn by
	 * renderScreen in the text accent colour.
	 */
	private record Section(Component title, int y) {}

	/**
	 * A 16-pixel item texture drawn at a fixed spot beside a tool row. It is scrolled only because
	 * its y was taken from the scrolled layout.
	 */
	private record ItemIcon(Identifier texture, int x, int y) {}

	/**
	 * Text drawn by renderScreen rather than by a widget. The supplier is read every frame. A true
	 * dim draws it in 0xA0A0A0, ACCENT_COLOR is swapped for the current text accent, and a
	 * non-null changed adds the changed marker while that option is unsaved.
	 */
	private record PanelText(Supplier<Component> text, int x, int y, int color, boolean centered, UiOption<?> changed,
		BooleanSupplier dim) {
		PanelText(Supplier<Component> text, int x, int y, int color, boolean centered, UiOption<?> changed) {
			// The common case, text that never dims.
			this(text, x, y, color, centered, changed, () -> false);
		}
	}

	/**
	 * One setting row as renderScreen sees it. The label is drawn at labelX, left..right is the
	 * area that hover and flash highlight, and control decides the highlight while it is active
	 * and supplies the search title. modified adds the changed marker and dim greys the label.
	 */
	private record Row(Component label, UiWidget control, int left, int right, int y, int labelX,
		BooleanSupplier modified, BooleanSupplier dim) {}

	/**
	 * Rows of the current layout. buildSearchIndex reads this list right after each tab is built,
	 * and toolRow replaces its last entry here instead of adding one.
	 */
	private final List<Row> rows = new ArrayList<>();

	public FavoriteItemsConfigScreen(Screen previous) {
		super(Component.translatable(key("title")), previous);
		// Both hex drafts start from the current accents, so the fields open holding a value that
		// parses.
		accentHex.put(Accent.BUTTON, hex(buttonAccent.get()));
		// Each preset gets two separate copies. One stays unchanged in initialPresets for
		// comparison; the other sits in a draft that the Protection tab edits.
		for (ProtectPreset preset : ProtectPresets.all()) {
			initialPresets.put(preset.id(), preset.copy(preset.id(), preset.name(), preset.isBuiltin()));
			PresetDraft draft = new PresetDraft(preset.id(), preset.name(), preset.isBuiltin(),
				preset.copy(preset.id(), preset.name(), preset.isBuiltin()));
			presetDrafts.add(draft);
			// An identity test picks the draft that stands for the preset active when the screen
			// opened.
			if (preset == ProtectPresets.active()) initialPreset = draft;
		}
		// Falls back to the first listed preset when none is the active one. This needs
		// ProtectPresets.all() to list at least one preset.
		if (initialPreset == null) initialPreset = presetDrafts.get(0);
		currentPreset = initialPreset;
		accentHex.put(Accent.TEXT, hex(textAccent.get()));
		for (FavoriteStyle value : FavoriteStyle.values()) {
			// Both maps start from the same normalized settings, but the edited map holds its own
			// copy. Edits therefore never touch the baseline that sameAs and the changed markers
			// compare against.
			StyleSettings settings = editable(value, FavoriteItemsConfig.settingsFor(value));
			initialStyles.put(value, settings);
			editedStyles.put(value, settings.copy());
		}
		editing = style.get();
		// Point the previews at the working copy, so they update the moment a colour or opacity
		// changes instead of waiting on Save.
		StylePreviewRenderer.clearLive();
		for (FavoriteStyle value : FavoriteStyle.values()) {
			StylePreviewRenderer.registerLive(new StylePreviewRenderer.Data(value, () -> editedStyles.get(value)));
		}
	}

	/** A normalized copy for editing. A style with an icon but the icon turned off gets the icon back
	 *  with both icon layers off. */
	private static StyleSettings editable(FavoriteStyle value, StyleSettings source) {
		// Works on a copy, so the caller's settings stay as they were. Example: a style that has
		// an icon but was saved with the icon off comes back with the icon on and both icon layers
		// off. The icon flag is set while neither icon layer draws, and normalize then runs on the
		// result.
		StyleSettings settings = source.copy();
		if (value.hasIcon() && !settings.iconEnabled) {
			settings.iconEnabled = true;
			settings.dyeableEnabled = false;
			settings.staticEnabled = false;
		}
		settings.normalize(value);
		return settings;
	}

	private <T> UiOption<T> option(UiOption<T> option) {
		// Adds the option to options and hands it back, so every option field is registered as it
		// is initialized.
		options.add(option);
		return option;
	}

	private static String key(String suffix) {
		// All translation keys share this prefix: key("ui.save") gives
		// config.favoriteitems.ui.save.
		return "config.favoriteitems." + suffix;
	}

	private static Component text(String suffix) {
		return Component.translatable(key(suffix));
	}

	private static String lower(Enum<?> value) {
		// Locale.ROOT keeps enum-based keys the same whatever the default locale is.
		// ON_INTERACTION becomes on_interaction.
		return value.name().toLowerCase(Locale.ROOT);
	}

	@Override
	protected UiContext context(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
		// Builds the drawing context from the options' current values on screen, not from the
		// saved config, so theme and accent edits show before Save. The text accent is mixed
		// toward 0xA0A0A0 by its strength.
		int accent = buttonAccent.get();
		return new UiContext(graphics, font, theme.get(), accent, UiDraw.tint(accent, buttonStrength.get()),
			UiDraw.overlay(accent, buttonStrength.get()), mix(textAccent.get(), 0xA0A0A0, textStrength.get()),
			mouseX, mouseY);
	}

	/** The base colour carried toward the accent by {@code strengthPercent}, so 0 is the base and 100 the full accent. */
	private static int mix(int accent, int base, int strengthPercent) {
		// The strength is clamped to 0..100 and scaled to 0..1, then each channel moves that
		// fraction of the way from base to accent. Example: accent 0x80C71F, base 0xA0A0A0,
		// strength 50 gives red round(160 + (128 - 160) * 0.5) = 144, green round(179.5) = 180 and
		// blue round(95.5) = 96, which is 0x90B460.
		float strength = Math.max(0, Math.min(100, strengthPercent)) / 100.0F;
		int accentRed = accent >> 16 & 0xFF;
		int baseRed = base >> 16 & 0xFF;
		int r = Math.round(baseRed + (accentRed - baseRed) * strength);
		int g = Math.round((base >> 8 & 0xFF) + ((accent >> 8 & 0xFF) - (base >> 8 & 0xFF)) * strength);
		int b = Math.round((base & 0xFF) + ((accent & 0xFF) - (base & 0xFF)) * strength);
		// Channels are packed back as 0xRRGGBB; any alpha in the inputs is dropped.
		return (r << 16) | (g << 8) | b;
	}

	@Override
	protected void addWidgets() {
		// Every rebuild starts from empty collections, because each builder appends its own rows,
		// texts, panels and rules while it lays out.
		sections.clear();
		rows.clear();
		panelTexts.clear();
		panels.clear();
		icons.clear();
		armable.clear();
		rules.clear();
		dividerX = -1;
		// Header and footer come first, so they exist on every tab. addSearch returns at once
		// while indexing.
		addTabs();
		addSearch();
		addFooter();
		// Laid out at the current scroll, then revealed through each widget's clip.
		int bodyBottom = viewTop() + CONTENT_PADDING - contentScroll;
		if (tab == Tab.GENERAL) bodyBottom = addGeneral();
		if (tab == Tab.STYLES) bodyBottom = addStyles();
		if (tab == Tab.PROTECTION) bodyBottom = addProtection();
		if (tab == Tab.TOOLS) bodyBottom = addTools();
		if (tab == Tab.INTEGRATIONS) bodyBottom = addIntegrations();
		if (tab == Tab.HUD) bodyBottom = addHud();
		// A page that got shorter under the current scroll is pulled back and laid out again.
		maxScroll = Math.max(0, bodyBottom + contentScroll + CONTENT_PADDING - viewBottom());
		// A scroll past the new end is clamped and the page laid out again at a valid offset. This
		// run stops right after, because the rebuild replaces its layout.
		if (contentScroll > maxScroll) { contentScroll = maxScroll; rebuild(); return; }

		// An open unsaved-changes dialog is recreated against the rebuilt screen.
		if (!modal.isEmpty()) {
			// The dialog's buttons were placed for the old size, so they are dropped and
			// openUnsavedDialog places them again, centred for the new screen.
			modal.clear();
			openUnsavedDialog();
		}
	}

	/**
	 * Adds a page widget clipped to the band between header and footer, so rows scrolled under
	 * either are hidden. buildSearchIndex relies on this clip to tell page widgets from header and
	 * footer ones.
	 */
	private <W extends UiWidget> W content(W widget) {
		add(widget).clip(viewTop(), viewBottom());
		return widget;
	}

	private int viewBottom() {
		// Two pixels above the footer strip. The footer separator and the bottom of the scissor
		// region both sit at this y.
		return height - FOOTER_HEIGHT - UiMenu.SEPARATOR_HEIGHT;
	}

	@Override
	protected boolean onScroll(double mouseX, double mouseY, double amount) {
		// An open dropdown first: the settings behind cannot scroll under it.
		if (popupScrolled(mouseX, mouseY, amount)) return true;
		// A modal is up: the settings behind it do not scroll either.
		if (!modal.isEmpty()) {
			// Returning true swallows the wheel, so nothing behind the dialog moves.
			return true;
		}
		// Outside the content band, or with nothing to scroll, the event is left unhandled.
		if (maxScroll <= 0 || mouseY < viewTop() || mouseY >= viewBottom()) {
			return false;
		}
		// One row per wheel notch, rounded so fractional trackpad deltas still move the page.
		int delta = (int) Math.round(amount * ROW_HEIGHT);
		// A positive amount moves toward the top, so it is subtracted from the scroll. Example:
		// amount 1.0 at scroll 30 gives 30 - 22 = 8, then the result is clamped to 0..maxScroll.
		scrollTo(Math.max(0, Math.min(maxScroll, contentScroll - delta)));
		return true;
	}

	/** Moves the page, rebuilding only when that actually changes what is on it. */
	private void scrollTo(int target) {
		// Clamped again because dragScrollbar passes targets without clamping. A move that lands
		// where the page already is skips the rebuild.
		int next = Math.max(0, Math.min(maxScroll, target));
		if (next == contentScroll) return;
		contentScroll = next;
		rebuild();
	}

	private int scrollbarX() {
		// The scrollbar sits inside the right margin. Content rows stop SCROLLBAR_SPACE short of
		// the right edge, which keeps them clear of it.
		return width - MARGIN - SCROLLBAR_WIDTH;
	}

	/** Thumb length, in pixels: proportional to the content/track ratio, with a floor so it never
	 *  vanishes and becomes undraggable. */
	private int thumbHeight() {
		// Example: a 200-pixel track over 100 pixels of scroll gives 200 * 200 / 300 = 133. With
		// 2000 of scroll it would be 18, and beyond that the 16-pixel floor holds.
		int track = viewBottom() - viewTop();
		return Math.max(MIN_THUMB_HEIGHT, (track * track) / (track + maxScroll));
	}

	/** Thumb top, linearly mapped from the scroll offset over the travel not covered by the thumb. */
	private int thumbY() {
		// Every caller has checked that maxScroll is above zero, which the division below needs.
		int travel = viewBottom() - viewTop() - thumbHeight();
		// Example: travel 67 at scroll 50 of 100 puts the thumb 67 * 50 / 100 = 33 pixels below
		// the track top.
		return viewTop() + travel * contentScroll / maxScroll;
	}

	/** Scrolls so the thumb follows the cursor, inverting {@link #thumbY()}'s mapping. */
	private void dragScrollbar(double mouseY) {
		// Travel is the track minus the thumb, the distance the thumb's top can move.
		int travel = viewBottom() - viewTop() - thumbHeight();
		// No travel means the thumb fills the track, so there is no position to map.
		if (travel <= 0) return;
		// scrollbarGrab keeps the grabbed point of the thumb under the cursor. Example: track top
		// 24, grab 10, cursor at 67, travel 67 and maxScroll 100 give (67 - 10 - 24) * 100 / 67,
		// which rounds to 49.
		scrollTo((int) Math.round((mouseY - scrollbarGrab - viewTop()) * maxScroll / travel));
	}

	@Override
	protected boolean onClick(double mouseX, double mouseY, int button) {
		// Any click that lands off the armed button cancels it.
		if (armed != null && (armable.get(armed) == null || !armable.get(armed).contains(mouseX, mouseY))) armed = null;
		// The scrollbar counts as hit only while there is something to scroll, and only within the
		// content band.
		boolean overScrollbar = maxScroll > 0 && mouseX >= scrollbarX() && mouseX < scrollbarX() + SCROLLBAR_WIDTH
			&& mouseY >= viewTop() && mouseY < viewBottom();
		// Only button index 1 drives the scrollbar, and not while a modal or an active widget
		// holds input. Focus is dropped first, so no field keeps taking keys during the drag.
		if (button == 1 && overScrollbar && modal.isEmpty() && activeWidget() == null) {
			focus(null);
			// Grabbing the thumb keeps it under the cursor; anywhere else centres the thumb there.
			boolean onThumb = mouseY >= thumbY() && mouseY < thumbY() + thumbHeight();
			// Example: with the thumb at 60 and 40 tall, a press at 75 grabs 15 pixels down it. A
			// press off the thumb uses 20 instead, which brings the thumb's middle to the cursor
			// at once.
			scrollbarGrab = onThumb ? mouseY - thumbY() : thumbHeight() / 2.0;
			scrollbarDragging = true;
			dragScrollbar(mouseY);
			return true;
		}
		return super.onClick(mouseX, mouseY, button);
	}

	@Override
	protected boolean onDrag(double mouseX, double mouseY, int button) {
		// Drags that did not start on the scrollbar go to the widgets.
		if (!scrollbarDragging) return super.onDrag(mouseX, mouseY, button);
		// A modal stops input, so a grab begun just before it opened must not keep moving the page.
		if (modal.isEmpty() && maxScroll > 0) dragScrollbar(mouseY);
		// The drag is consumed even while a modal holds the page still, so widgets behind do not
		// take it.
		return true;
	}

	@Override
	protected void onRelease(double mouseX, double mouseY, int button) {
		// Only the button that starts the scrollbar drag ends it. The release still reaches the
		// widgets.
		if (button == 1) scrollbarDragging = false;
		super.onRelease(mouseX, mouseY, button);
	}

	private static List<Tab> visibleTabs() {
		// A mutable copy, since the Integrations tab may be taken out of it.
		ArrayList<Tab> tabs = new ArrayList<>(Arrays.asList(Tab.values()));
		// The Integrations tab is about other mods; with none of them installed it is not offered.
		if (!MoveSameFavorites.isAnySortingModLoaded() && !IpnCompat.isLoaded()) tabs.remove(Tab.INTEGRATIONS);
		// Used both for the tab bar and by buildSearchIndex, so hidden tabs are never indexed.
		return tabs;
	}

	/**
	 * Lays the tabs out between the left margin and the search field. When they do not fit, the
	 * bar shows a window of tabs starting at tabOffset, with 24-pixel arrows on both ends.
	 */
	private void addTabs() {
		// Each tab first gets an even share of the bar, up to 400 wide less the margins, rounded
		// down to an even width. Example: a 300-wide screen with six tabs gives (300 - 28) / 6 =
		// 45, which becomes 44.
		List<Tab> tabs = visibleTabs();
		// An even split of the bar, widened per tab where a label needs more.
		int tabWidth = (Math.min(TAB_BAR_MAX_WIDTH, width) - TAB_BAR_MARGIN * 2) / tabs.size() / 2 * 2;

		int[] widths = new int[tabs.size()];
		int total = 0;
		for (int i = 0; i < tabs.size(); i++) {
			// A label wider than the even share widens its own tab, so the total can outgrow the
			// bar.
			widths[i] = Math.max(tabWidth, font.width(tabLabel(tabs.get(i))) + TAB_TEXT_PADDING);
			total += widths[i];
		}
		// The tabs stop short of the search field; with more tabs than fit, the bar scrolls.
		int available = searchLeft() - TAB_GAP - MARGIN;
		// The bar scrolls when the tabs' total passes the room from the left margin to just before
		// the search field.
		boolean scrolls = total > available;
		int last = tabs.size() - 1;
		int visible = total;
		if (scrolls) {
			// Clamp first: a resize can leave the offset past the new end.
			tabOffset = Math.max(0, Math.min(tabOffset, tabs.size() - 1));
			visible = 0;
			// From the offset, the first tab is always taken. Further tabs follow while they fit
			// in the room less 48 pixels for the two arrows, and last ends on the final tab shown.
			for (int i = tabOffset; i < tabs.size() && (i <= tabOffset || visible + widths[i] <= available - 48); i++) {
				visible += widths[i];
				last = i;
			}
		} else {
			// With everything fitting, the offset goes back to 0, so a later narrowing starts from
			// the first tab.
			tabOffset = 0;
		}

		// Centred, but never under the search field; whole even pixels only.
		int arrows = scrolls ? 48 : 0;
		// Centred on the screen but pulled left so the bar ends before the search field, never
		// left of MARGIN, then rounded down to an even x.
		tabBarLeft = Math.max(MARGIN, Math.min((width - visible - arrows) / 2,
			searchLeft() - TAB_GAP - visible - arrows)) / 2 * 2;

		int x = tabBarLeft;
		if (scrolls) {
			// The left arrow is active only while tabs are hidden before the offset. Each press
			// moves the window by one tab and rebuilds.
			add(UiTab.arrow(UiIcon.TABS_LEFT, () -> tabOffset > 0, () -> { tabOffset--; rebuild(); }))
				.position(x, 0);
			x += UiTab.ARROW_WIDTH;
		}
		for (int i = tabOffset; i <= last; i++) {
			Tab target = tabs.get(i);
			add(new UiTab(() -> tabLabel(target), () -> tab == target, () -> switchTab(target)))
				.bounds(x, 0, widths[i], HEADER_HEIGHT);
			x += widths[i];
		}
		if (scrolls) {
			// A final copy of last, so the right arrow's lambda can capture it.
			int lastShown = last;
			add(UiTab.arrow(UiIcon.TABS_RIGHT, () -> lastShown < tabs.size() - 1, () -> { tabOffset++; rebuild(); }))
				.position(x, 0);
			x += UiTab.ARROW_WIDTH;
		}
		// Recorded for renderScreen, which draws the header separator only outside
		// tabBarLeft..tabBarRight.
		tabBarRight = x;
	}

	private int searchWidth() {
		// A fifth of the screen, kept between 80 and 140. A 500-wide screen gets 100 and a
		// 1000-wide one 140.
		return Math.max(SEARCH_MIN_WIDTH, Math.min(SEARCH_MAX_WIDTH, width / 5));
	}

	/** Where the header field starts, flush with the right margin. */
	private int searchLeft() {
		return width - MARGIN - searchWidth();
	}

	private void addSearch() {
		// While buildSearchIndex lays out every tab, the header field is skipped, so the walk adds
		// no field, focus or popup.
		if (indexing) return;
		// Each keystroke stores the text, marks the search as typing and rebuilds. The rebuilt
		// field then takes focus again below.
		UiTextField field = new UiTextField(() -> searchText, value -> {
			searchText = value;
			searchTyping = true;
			// The index is built on the first keystroke rather than at open, because it walks every tab.
			if (searchIndex == null && !value.isBlank()) buildSearchIndex();
			rebuild();
		}, SEARCH_MAX_LENGTH).placeholder(text("ui.search"), UiIcon.SEARCH)
			.onSubmit(() -> {
				// Enter jumps to the best hit. Title matches come first, so that is the first
				// title match when there is one.
				List<SearchHit> hits = searchHits();
				if (!hits.isEmpty()) goTo(hits.get(0));
			})
			// Escape clears the search.
			.onCancel(this::clearSearch);
		field.bounds(searchLeft(), 2, searchWidth(), 20);
		field.description(text("ui.search"), text("ui.desc.search"));
		add(field);
		// Without typing, the field stays unfocused and no dropdown opens.
		if (!searchTyping) return;
		focus(field);
		if (searchText.isBlank()) return;

		List<SearchHit> hits = searchHits();
		ArrayList<String> labels = new ArrayList<>();
		// Each entry shows the setting's title, then its tab's label, with a middle dot between
		// them.
		for (SearchHit hit : hits) labels.add(hit.title() + "  \u00B7  " + tabLabel(hit.tab()).getString());
		// With no hits, one placeholder row is shown. Its index is past the end of the empty hit
		// list, so picking it does nothing.
		if (labels.isEmpty()) labels.add(text("ui.search_empty").getString());

		// Anchored under the field, right-aligned with it.
		int menuWidth = Math.max(searchWidth(), Math.min(width - 2 * MARGIN, 220));
		// An empty label as wide as the menu and as tall as the field. Its right edge is width -
		// MARGIN, the field's own right edge, so the menu opens under the field and lines up with
		// it on the right.
		UiWidget anchor = new UiLabel(Component.empty(), field)
			.bounds(width - MARGIN - menuWidth, field.y(), menuWidth, field.height());
		UiSuggestions menu = new UiSuggestions(labels, label -> {
			// A picked label is mapped back to its hit by position, since labels and hits are
			// built in the same order.
			int index = labels.indexOf(label);
			if (index >= 0 && index < hits.size()) goTo(hits.get(index));
		}, anchor, height, SEARCH_VISIBLE);
		add(menu);
		openPopup(menu);
	}

	private void clearSearch() {
		// Dropping the index makes the next search rebuild it from the layout as it is then.
		searchText = "";
		searchTyping = false;
		searchIndex = null;
		rebuild();
	}

	/** Builds every visible tab at zero scroll and records each titled row and described widget. */
	private void buildSearchIndex() {
		// The real tab and scroll are saved here and restored in finally, so even a failing layout
		// leaves the screen on its own page.
		Tab savedTab = tab;
		int savedScroll = contentScroll;
		ArrayList<SearchHit> hits = new ArrayList<>();
		HashSet<String> seen = new HashSet<>();
		// The flag makes addSearch skip the header field for every tab this walk lays out.
		indexing = true;
		try {
			for (Tab entry : visibleTabs()) {
				tab = entry;
				contentScroll = 0;
				// Widgets this tab's layout adds start at this index, so the second pass below
				// looks only at them.
				int first = widgets.size();
				addWidgets();
				// Offsets are kept relative to the content's top at zero scroll, so goTo can turn
				// them straight into a scroll value.
				int origin = viewTop() + CONTENT_PADDING;
				for (Row row : rows) {
					// A control's description title wins over the row label, since a label may
					// have been cut short with an ellipsis.
					Component titleComponent = row.control() != null && row.control().descriptionTitle() != null
						? row.control().descriptionTitle() : row.label();
					String title = titleComponent.getString().trim();
					// One hit per distinct title on a tab.
					if (title.isEmpty() || !seen.add(entry + "/" + title)) continue;
					String description = row.control() != null && row.control().descriptionText() != null
						? row.control().descriptionText().getString() : "";
					// The description is searched as well, but ranked after title matches in
					// searchHits.
					hits.add(new SearchHit(entry, title, description, row.y() - origin));
				}
				// Described content widgets that are not part of a row.
				for (UiWidget widget : List.copyOf(widgets.subList(first, widgets.size()))) {
					// Only clipped widgets count, which are the ones added through content(). The
					// header, tabs and footer are not clipped and so are left out.
					if (!widget.isClipped() || widget.descriptionTitle() == null) continue;
					String title = widget.descriptionTitle().getString().trim();
					if (title.isEmpty() || !seen.add(entry + "/" + title)) continue;
					String description = widget.descriptionText() != null ? widget.descriptionText().getString() : "";
					hits.add(new SearchHit(entry, title, description, widget.y() - origin));
				}
			}
		} finally {
			indexing = false;
			tab = savedTab;
			contentScroll = savedScroll;
		}
		// The caller rebuilds right after this, which lays out the real tab again from the
		// restored tab and scroll.
		searchIndex = hits;
	}

	/** Title hits before description hits, each keeping its tab order, capped at 50. */
	private List<SearchHit> searchHits() {
		// A case-insensitive substring match on the trimmed text. A blank query or a missing index
		// yields no hits.
		String needle = searchText.trim().toLowerCase(Locale.ROOT);
		if (needle.isEmpty() || searchIndex == null) return List.of();
		ArrayList<SearchHit> byTitle = new ArrayList<>();
		ArrayList<SearchHit> byDescription = new ArrayList<>();
		for (SearchHit hit : searchIndex) {
			// A description counts only when the title did not match. Example: searching "drop"
			// lists every title containing it before any setting that only mentions it in its
			// description.
			if (hit.title().toLowerCase(Locale.ROOT).contains(needle)) byTitle.add(hit);
			else if (hit.description().toLowerCase(Locale.ROOT).contains(needle)) byDescription.add(hit);
		}
		byTitle.addAll(byDescription);
		// Anything past SEARCH_MAX_RESULTS, 50 hits, is cut off, after the ordering.
		return byTitle.size() > SEARCH_MAX_RESULTS ? byTitle.subList(0, SEARCH_MAX_RESULTS) : byTitle;
	}

	private void goTo(SearchHit hit) {
		// Leaving the search closes the dropdown and drops the index before switching tabs.
		searchText = "";
		searchTyping = false;
		searchIndex = null;
		tab = hit.tab();
		// A little above the row, so it does not read as sitting against the header.
		contentScroll = Math.max(0, hit.offset() - 2 * ROW_HEIGHT);
		// Every row on the target tab with this title flashes until flashUntil.
		flashTitle = hit.title();
		flashUntil = System.currentTimeMillis() + FLASH_MILLIS;
		// A scroll past the page's end is clamped by addWidgets during this rebuild. Example: a
		// row 300 pixels below the content top scrolls to 300 - 44 = 256.
		rebuild();
	}

	private boolean isFlashing(Row row) {
		// The flash ends once the clock passes flashUntil.
		if (flashTitle == null || System.currentTimeMillis() > flashUntil) return false;
		// The same title rule as buildSearchIndex, so the row the search found is the one that
		// matches.
		Component title = row.control() != null && row.control().descriptionTitle() != null
			? row.control().descriptionTitle() : row.label();
		return flashTitle.equals(title.getString().trim());
	}

	private static Component tabLabel(Tab tab) {
		return text("ui.tab." + lower(tab));
	}

	private void switchTab(Tab target) {
		// Picking the current tab again keeps its scroll.
		if (tab == target) return;
		tab = target;
		contentScroll = 0;
		rebuild();
	}

	private void addFooter() {
		// Buttons sit MARGIN below the footer's top. Save is flush with the right margin, and Exit
		// sits TAB_GAP to its left.
		int y = height - FOOTER_HEIGHT + MARGIN;
		int saveWidth = 70;
		int exitWidth = 70;
		int exitX = width - MARGIN - saveWidth - TAB_GAP - exitWidth;
		// Save stays off while any keep field holds text that is not 1 to 999.
		add(new UiButton(() -> text("ui.save"), this::save).active(() -> !hasKeepErrors()))
			.bounds(width - MARGIN - saveWidth, y, saveWidth, UiButton.HEIGHT);
		// Exit goes through onClose, which asks about unsaved changes first.
		add(new UiButton(() -> text("ui.exit"), this::onClose)).bounds(exitX, y, exitWidth, UiButton.HEIGHT);
	}

	private int footerButtonsLeft() {
		// Must match addFooter's two 70-pixel buttons and their gap. The footer text stops before
		// this x.
		return width - MARGIN - 70 - TAB_GAP - 70;
	}

	private int viewTop() {
		// Content starts right under the tab bar, whose tabs are HEADER_HEIGHT tall.
		return HEADER_HEIGHT;
	}

	/**
	 * The General tab: behaviour and server rows on the left, and a panel with the active style
	 * and sound. The panel sits beside the rows when both fit, otherwise centred under them.
	 */
	private int addGeneral() {
		// Two columns when the rows and the panel fit side by side; otherwise the panel goes below.
		int contentLeft = MARGIN;
		int contentRight = width - MARGIN - SCROLLBAR_SPACE;
		// The narrowest the settings column can be: the longest label's row with either a
		// MIN_CONTROL_WIDTH dropdown or a 30-pixel toggle.
		int widestRow = Math.max(Math.max(rowWidth("hotbar_indicator", MIN_CONTROL_WIDTH), rowWidth("drop_favorites", MIN_CONTROL_WIDTH)),
			Math.max(Math.max(rowWidth("action_bar_notifications", UiToggle.WIDTH), rowWidth("key_preview", UiToggle.WIDTH)),
				Math.max(rowWidth("own_inventory_shift_click", UiToggle.WIDTH), Math.max(rowWidth("lobby_favorites", UiToggle.WIDTH),
					rowWidth("death_favorites", UiToggle.WIDTH)))));
		// Example: 420 pixels of content beside a 140 panel and a 12 gap leaves room for rows up
		// to 268 wide.
		boolean beside = contentRight - contentLeft >= widestRow + PANEL_GAP + PANEL_WIDTH;
		// With the panel beside, the rows stop before its gap. Otherwise they take the whole
		// width.
		int left = beside ? contentRight - PANEL_WIDTH - PANEL_GAP : contentRight;
		int top = viewTop() + CONTENT_PADDING - contentScroll;
		int y = top;

		y = section(text("ui.group.behavior"), y);
		y = dropdownRow(hotbar, Arrays.asList(HotbarIndicatorMode.values()), "hotbar_indicator", null, contentLeft, left, y);
		y = dropdownRow(drop, Arrays.asList(DropFavoriteMode.values()), "drop_favorites", "drop_favorites", contentLeft, left, y);
		y = toggleRow(actionBar, "action_bar_notifications", null, contentLeft, left, y);
		y = toggleRow(keyPreview, "key_preview", "key_preview", contentLeft, left, y);
		y = toggleRow(ownShiftClick, "own_inventory_shift_click", "own_inventory_shift_click", contentLeft, left, y);

		y += SECTION_HEIGHT / 4;
		y = section(text("ui.group.servers"), y);
		y = toggleRow(lobby, "lobby_favorites", "lobby_favorites", contentLeft, left, y);
		// The death row's y is kept so its description can be set after the row exists.
		// describeRow finds the row's widgets by this y.
		int deathRow = y;
		y = toggleRow(death, "death_favorites", null, contentLeft, left, y);
		// 16 and 5 are passed as the description's format arguments.
		describeRow(deathRow, Component.translatable(key("ui.desc.death_favorites"), 16, 5));

		if (beside) {
			int panelLeft = contentRight - PANEL_WIDTH;
			// The divider sits 6 pixels into the 12-pixel gap, halfway between rows and panel.
			dividerX = panelLeft - CONTENT_PADDING;
			// The page ends under whichever column is taller.
			return Math.max(y, addGeneralPanel(panelLeft, top));
		}
		// Stacked, the panel is centred under the rows, LABEL_GAP below them.
		return addGeneralPanel(contentLeft + (contentRight - contentLeft - PANEL_WIDTH) / 2, y + LABEL_GAP);
	}

	/** A translated string with its hard line breaks flattened to spaces, so the layout wraps it. */
	private static Component prose(String fullKey) {
		// getString resolves the translation here, so the literal is fixed until the next rebuild
		// builds it again.
		return Component.literal(Component.translatable(fullKey).getString().replace('\n', ' '));
	}

	/**
	 * The Protection tab. With a list open it takes the whole page for that one action's lists.
	 */
	private int addProtection() {
		// While an action's lists are open, the list editor takes the whole page.
		if (listAction != null) return addListEditor();
		int columnLeft = MARGIN;
		int contentRight = width - MARGIN - SCROLLBAR_SPACE;
		List<ProtectTarget> targetValues = Arrays.asList(ProtectTarget.values());
		List<ProtectScope> scopeValues = Arrays.asList(ProtectScope.values());
		// The widest the left column needs: the toggle row, and each dropdown row sized to its own
		// longest value label.
		int widestRow = Math.max(rowWidth("protect_enabled", UiToggle.WIDTH),
			Math.max(rowWidth("protect_target", dropdownWidth("protect_target", targetValues)),
				rowWidth("protect_scope", dropdownWidth("protect_scope", scopeValues))));
		// The Actions panel goes beside the settings when both fit; the dropdown rows stack their
		// label above the control when the column is narrower than the rows.
		int available = contentRight - columnLeft - MARGIN - ACTIONS_MIN_WIDTH;
		// Example: 500 pixels of content leaves 500 - 12 - 240 = 248 for the left column, enough
		// to sit beside the Actions panel.
		boolean beside = available >= PROTECT_COMPACT_WIDTH;
		// Beside but narrower than the rows' full width, the dropdown rows stack their label over
		// the control, and the column is held to PROTECT_COMPACT_WIDTH.
		boolean narrowRows = beside && available < widestRow;
		int columnRight = beside ? columnLeft + (narrowRows ? PROTECT_COMPACT_WIDTH : widestRow) : contentRight;
		int top = viewTop() + CONTENT_PADDING - contentScroll;
		int y = top;
		y = section(text("ui.group.protect"), y);
		int row = y;
		// Switching protection rebuilds because the disabled note under the presets is laid out
		// only while protection is off.
		y = toggleRow(protectOn, "protect_enabled", null, columnLeft, columnRight, y, value -> {
			protectOn.set(value);
			rebuild();
		});
		// Descriptions are attached after each row exists, since describeRow finds the row's
		// widgets by y.
		describeRow(row, prose(key("protect_enabled.tooltip")));
		row = y;
		y = narrowRows ? stackedDropdownRow(protectTarget, targetValues, "protect_target", columnLeft, columnRight, y)
			: dropdownRow(protectTarget, targetValues, "protect_target", null, columnLeft, columnRight, y);
		describeRow(row, prose(key("protect_target.tooltip")));
		row = y;
		y = narrowRows ? stackedDropdownRow(protectScope, scopeValues, "protect_scope", columnLeft, columnRight, y)
			: dropdownRow(protectScope, scopeValues, "protect_scope", null, columnLeft, columnRight, y);
		describeRow(row, prose(key("protect_scope.tooltip")));
		y += SECTION_HEIGHT / 4;
		// Stacked, the preset controls are capped at 260 wide so their buttons do not stretch
		// across a wide screen.
		int left = beside ? columnRight : Math.min(columnRight, columnLeft + PRESET_MAX_WIDTH);
		y = addPresetControls(columnLeft, left, y);

		if (beside) {
			// The divider sits 6 pixels past the column; the Actions panel starts a full MARGIN
			// past it.
			dividerX = columnRight + CONTENT_PADDING;
			return Math.max(y, addActions(columnRight + MARGIN, contentRight, top));
		}

		// Stacked, the Actions panel follows the presets across the whole width.
		return addActions(columnLeft, contentRight, y + SECTION_HEIGHT / 4);
	}

	/** What the longest of a dropdown's labels needs, measured in the language on screen. */
	private <T extends Enum<T>> int dropdownWidth(String labelKey, List<T> values) {
		int longest = 0;
		// Each value's label is measured in the current language.
		for (T value : values) longest = Math.max(longest, font.width(text(labelKey + "." + lower(value))));
		// Example: labels measuring 90 and 120 pixels give 120 + 32 = 152. Anything over 138 is
		// held at 170.
		return Math.min(CONTROL_WIDTH, longest + DROPDOWN_PADDING);
	}

	/**
	 * A dropdown with its label above it rather than beside it, for a column too narrow for both.
	 */
	private <T extends Enum<T>> int stackedDropdownRow(UiOption<T> option, List<T> values, String labelKey,
		int contentLeft, int contentRight, int y) {
		// Same option wiring as dropdownRow, but the control sits under its label and spans the
		// row less the reset button.
		UiDropdown<T> control = new UiDropdown<>(() -> values,
			value -> text(labelKey + "." + lower(value)), option::get, option::set);
		// The control starts ROW_HEIGHT - 2 below the label, so the row takes 22 for the label
		// plus 22 for the control.
		int controlY = y + ROW_HEIGHT - 2;
		control.bounds(contentLeft + LABEL_INSET, controlY, contentRight - contentLeft - LABEL_INSET - 20 - TAB_GAP, UiButton.HEIGHT);
		content(control);
		content(UiButton.icon(UiIcon.RESET, option::reset).active(option::isModified)).position(contentRight - 20, controlY);
		Component label = text(labelKey);
		content(new UiLabel(label, control)).bounds(contentLeft, y, contentRight - contentLeft, ROW_HEIGHT);
		// The label is drawn at MARGIN + LABEL_INSET whatever contentLeft is, as addRow does.
		rows.add(new Row(label, control, contentLeft, contentRight, y, MARGIN + LABEL_INSET, option::isUnsaved, () -> false));
		return y + ROW_HEIGHT + UiButton.HEIGHT + 2;
	}

	/** The preset dropdown with its buttons, and the naming prompt when one is open. */
	private int addPresetControls(int contentLeft, int contentRight, int y) {
		// The label measured here also places the modified note right after the section title, at
		// MARGIN plus the label's width.
		Component label = text("preset");
		// The "modified" note trails the section title.
		panelTexts.add(new PanelText(() -> presetModified() ? text("ui.preset_modified") : Component.empty(),
			MARGIN + font.width(label) + LABEL_INSET, y + LABEL_INSET, 0xA0A0A0, false, null));
		y = section(label, y);
		int innerLeft = contentLeft + LABEL_INSET;
		// Drafts are listed by their draft names, so a rename shows at once. Choosing one goes
		// through selectPreset, which also closes the prompt, the picker and any open lists.
		UiDropdown<PresetDraft> choices = new UiDropdown<>(() -> presetDrafts,
			draft -> Component.literal(draft.name), () -> currentPreset, this::selectPreset);
		choices.bounds(innerLeft, y, contentRight - innerLeft, UiButton.HEIGHT);
		choices.description(label, prose(key("preset.tooltip")));
		content(choices);
		y += ROW_HEIGHT + 2;

		// Two buttons per line with TAB_GAP between them. The right one takes whatever the halving
		// leaves over.
		int pairWidth = (contentRight - innerLeft - TAB_GAP) / 2;
		int rightColumn = innerLeft + pairWidth + TAB_GAP;

		content(new UiButton(() -> text("ui.preset_new"), () -> openPrompt(PresetPrompt.NEW)))
			.bounds(innerLeft, y, pairWidth, UiButton.HEIGHT)
			.description(text("ui.preset_new"), text("ui.desc.preset_new"));
		content(new UiButton(() -> text("ui.preset_duplicate"), () -> openPrompt(PresetPrompt.DUPLICATE)))
			.bounds(rightColumn, y, contentRight - rightColumn, UiButton.HEIGHT)
			.description(text("ui.preset_duplicate"), text("ui.desc.preset_duplicate"));
		y += ROW_HEIGHT + 1;

		// Not offered on shipped presets.
		content(new UiButton(() -> text("ui.preset_rename"), () -> openPrompt(PresetPrompt.RENAME))
			.active(() -> !currentPreset.builtin))
			.bounds(innerLeft, y, pairWidth, UiButton.HEIGHT)
			.description(text("ui.preset_rename"), text("ui.desc.preset_rename"));
		// Delete needs two presses and is off for shipped presets.
		armedButton(DELETE_PRESET, "ui.preset_delete", this::deletePreset).active(() -> !currentPreset.builtin)
			.bounds(rightColumn, y, contentRight - rightColumn, UiButton.HEIGHT)
			.description(text("ui.preset_delete"), text("ui.desc.preset_delete"));
		y += ROW_HEIGHT + 1;
		// Only a shipped preset has defaults to restore.
		armedButton(RESTORE_PRESET, "ui.preset_restore", this::restorePreset).active(this::presetModified)
			.bounds(innerLeft, y, contentRight - innerLeft, UiButton.HEIGHT)
			.description(text("ui.preset_restore"), text("ui.desc.preset_restore"));
		y += ROW_HEIGHT + 2;
		// When open, the naming prompt sits between the buttons and the disabled note.
		if (prompt != null) y = addPresetPrompt(contentLeft, contentRight, y);
		// The note is laid out only while protection is off, which is why the on/off toggle
		// rebuilds.
		if (!protectOn.get()) y = leftLines(prose(key("protect_disabled_note")), 0xA0A0A0,
			innerLeft, y + 2, contentRight - innerLeft);
		return y;
	}

	/**
	 * The naming prompt: a title, a name field with its error line, and confirm/cancel buttons.
	 */
	private int addPresetPrompt(int contentLeft, int contentRight, int y) {
		int panelYTop = y;
		int contentInnerLeft = contentLeft + CONTENT_PADDING;
		int contentInnerRight = contentRight - CONTENT_PADDING;
		y += CONTENT_PADDING;
		// Each prompt's title names the preset the action starts from.
		Component title = switch (prompt) {
			case NEW -> Component.translatable(key("ui.preset_new_title"), currentPreset.name);
			case DUPLICATE -> Component.translatable(key("ui.preset_copy_title"), currentPreset.name);
			case RENAME -> Component.translatable(key("ui.preset_rename_title"), currentPreset.name);
		};
		y = leftLines(title, UiContext.TEXT, contentInnerLeft, y, contentInnerRight - contentInnerLeft) + 2;
		UiTextField field = new UiTextField(() -> promptName, value -> {
			// The error is read before the name changes, so it can be compared with the one after.
			Component before = promptError();
			promptName = value;
			// The error line changes the layout, so rebuild only when the error changes.
			if (!Objects.equals(before, promptError())) rebuild();
		}, ProtectPresets.MAX_NAME_LENGTH + PROMPT_EXTRA_LENGTH).valid(value -> promptError() == null);
		// The field's red state follows promptError, while the error text below is laid out only
		// on a rebuild.
		field.bounds(contentInnerLeft, y, contentInnerRight - contentInnerLeft, 20);
		field.description(text("ui.preset_name"), text("ui.desc.preset_name"));
		content(field);
		// The name field takes focus on every rebuild while the prompt is open, so typing carries
		// on across rebuilds.
		focus(field);
		y += ROW_HEIGHT;
		Component error = promptError();
		if (error != null) {
			y = leftLines(Component.literal(error.getString().replace('\n', ' ')), UiContext.TEXT_ERROR,
				contentInnerLeft, y, contentInnerRight - contentInnerLeft) + 2;
		} else {
			// With no error, one blank line's height is kept, so a one-line error does not shift
			// the buttons.
			y += PANEL_LINE_HEIGHT + 2;
		}
		int half = (contentInnerRight - contentInnerLeft - TAB_GAP) / 2;
		// Confirm stays off for a blank name as well as an invalid one, since promptError lets
		// blank names pass.
		content(new UiButton(() -> text(prompt == PresetPrompt.RENAME ? "ui.rename" : "ui.create"), this::confirmPrompt)
			.active(() -> !promptName.trim().isEmpty() && promptError() == null))
			.bounds(contentInnerLeft, y, half, UiButton.HEIGHT);
		content(new UiButton(() -> text("ui.cancel"), () -> { prompt = null; rebuild(); }))
			.bounds(contentInnerLeft + half + TAB_GAP, y, contentInnerRight - contentInnerLeft - half - TAB_GAP, UiButton.HEIGHT);
		y += 26;
		// The panel's background spans from the prompt's top to just under its buttons.
		panels.add(new int[]{contentLeft, panelYTop, contentRight, y});
		return y + LABEL_INSET;
	}

	/** Why {@link #promptName}'s trimmed text should not be stored, or null when it is fine. */
	private Component promptError() {
		// Trimmed first, so surrounding spaces neither count toward the 32-character limit nor
		// make a name different.
		String candidate = promptName.trim();
		if (candidate.isEmpty()) return null;
		// Example: a 33-character name gets the too-long message, with 32 passed to the
		// translation.
		if (candidate.length() > ProtectPresets.MAX_NAME_LENGTH) {
			return Component.translatable(key("preset_name_too_long"), ProtectPresets.MAX_NAME_LENGTH);
		}
		// Names are unique, ignoring case; a rename may keep the preset's own name.
		for (PresetDraft existing : presetDrafts) {
			// Example: with a preset named Mining, "mining" is taken for New or Duplicate, but
			// renaming Mining itself to "mining" is allowed.
			if (!existing.name.equalsIgnoreCase(candidate) || (prompt == PresetPrompt.RENAME && existing == currentPreset)) continue;
			return Component.translatable(key("preset_name_taken"));
		}
		return null;
	}

	/**
	 * Opens the naming prompt with a starting name. New starts blank, Duplicate proposes a name
	 * built from the current one through a translation, and Rename starts from the current name.
	 */
	private void openPrompt(PresetPrompt action) {
		prompt = action;
		promptName = switch (action) {
			case NEW -> "";
			case DUPLICATE -> Component.translatable(key("ui.preset_copy_name"), currentPreset.name).getString();
			case RENAME -> currentPreset.name;
		};
		rebuild();
	}

	private void confirmPrompt() {
		String newName = promptName.trim();
		if (prompt == PresetPrompt.RENAME) {
			// A rename changes only the draft's name; the id stays, so presetChanges sees the new
			// name against the initial one.
			currentPreset.name = newName;
		} else {
			// New and Duplicate both copy the shown preset's rules into a draft with an empty id
			// and builtin off. The draft has no entry in initialPresets, so it counts as a change
			// until saved, and it becomes the shown preset.
			PresetDraft copy = new PresetDraft("", newName, false, currentPreset.rules.copy("", newName, false));
			presetDrafts.add(copy);
			currentPreset = copy;
		}
		prompt = null;
		rebuild();
	}

	private void selectPreset(PresetDraft chosen) {
		// Switching presets closes the prompt, the action picker and any open lists, all of which
		// belonged to the old preset.
		currentPreset = chosen;
		prompt = null;
		addingAction = false;
		listAction = null;
		rebuild();
	}

	/** Removes the shown preset from the drafts and shows the first one instead. */
	private void deletePreset() {
		// Lists are closed first, because they show a rule of the preset being removed.
		listAction = null;
		presetDrafts.remove(currentPreset);
		// The first draft is shown next. Delete is only offered on non-shipped presets, so this
		// removes a draft the user made.
		currentPreset = presetDrafts.get(0);
		prompt = null;
		rebuild();
	}

	/** A shipped preset's rules back to what shipped; the id and name are kept. */
	private void restorePreset() {
		// The rules object is replaced rather than edited. Keep drafts, which are keyed by rule
		// identity, no longer match the new rules' rows.
		currentPreset.rules = ProtectPresets.defaultsFor(currentPreset.id);
		rebuild();
	}

	private boolean presetModified() {
		// True only for a shipped preset whose rules differ from its shipped defaults. A custom
		// preset never reads as modified, which keeps the Restore button off for it.
		return currentPreset.builtin && !currentPreset.rules.sameRules(ProtectPresets.defaultsFor(currentPreset.id));
	}

	/**
	 * The Actions panel. The added actions are grouped by subject, each with its row of controls,
	 * followed by the add button and, while open, the picker of actions not yet added.
	 */
	private int addActions(int contentLeft, int contentRight, int y) {
		ProtectPreset preset = currentPreset.rules;
		boolean anyAdded = false;
		for (ProtectSubject subject : SUBJECT_ORDER) {
			List<ProtectAction> added = actionsOf(subject, true);
			// A subject with no added action gets no heading.
			if (added.isEmpty()) continue;

			anyAdded = true;
			Component title = text("ui.protect_subject." + lower(subject));
			panelTexts.add(new PanelText(() -> title, contentLeft + LABEL_INSET, y + LABEL_INSET, ACCENT_COLOR, false, null));
			y += SECTION_HEIGHT;
			// Each row edits the preset's own rule object, so changes go straight into the shown
			// draft.
			for (ProtectAction action : added) y = actionRow(preset.rule(action), action, contentLeft, contentRight, y);
			y += LABEL_INSET;
		}

		if (!anyAdded) {
			// With nothing added at all, a hint stands in for the groups.
			y = leftLines(text("ui.no_actions"), 0xA0A0A0, contentLeft + LABEL_INSET, y + LABEL_INSET,
				contentRight - contentLeft - LABEL_INSET) + LABEL_INSET;
		}

		// The add button opens or closes the picker, and is off once every action has been added.
		content(new UiButton(() -> text("ui.add_action"), () -> { addingAction = !addingAction; rebuild(); })
			.pressedWhen(() -> addingAction).active(this::hasMissingActions))
			.bounds(contentLeft + LABEL_INSET, y, ADD_ACTION_WIDTH, UiButton.HEIGHT)
			.description(text("ui.add_action"), text("ui.desc.add_action"));
		y += ROW_HEIGHT + 2;
		// The picker is skipped when nothing is missing, even if addingAction was left set.
		if (addingAction && hasMissingActions()) y = addActionPicker(contentLeft, contentRight, y);
		return y;
	}

	/**
	 * Actions of one subject in ProtectAction's declaration order, keeping those whose added flag
	 * in the shown preset matches the argument.
	 */
	private List<ProtectAction> actionsOf(ProtectSubject subject, boolean added) {
		ArrayList<ProtectAction> result = new ArrayList<>();
		for (ProtectAction action : ProtectAction.values()) {
			if (action.subject() == subject && currentPreset.rules.rule(action).added() == added) result.add(action);
		}
		return result;
	}

	/**
	 * True while the shown preset has at least one action not yet added. It drives the add button
	 * and the picker.
	 */
	private boolean hasMissingActions() {
		for (ProtectAction action : ProtectAction.values()) {
			if (!currentPreset.rules.rule(action).added()) return true;
		}
		return false;
	}

	/**
	 * One added action: its label, the keep count, the whole-stack button, the lists button and the
	 * remove button. The label takes whatever width the controls leave.
	 */
	private int actionRow(ProtectRule rule, ProtectAction action, int contentLeft, int contentRight, int y) {
		MutableComponent label = Component.translatable(action.labelKey());
		Component tooltip = prose(action.tooltipKey());
		Component keepLabel = text("protect_keep");
		Component keepTip = prose(key("protect_keep.tooltip"));
		Component wholeLabel = text("protect_whole");
		// Controls are placed from the right edge leftward: remove, lists, Whole, the keep field,
		// then its label; the action's label takes what is left. Example: contentRight 400 puts
		// remove at 380 and lists at 357, with Whole ending at 354.
		int wholeWidth = font.width(wholeLabel) + BUTTON_PADDING;
		int removeX = contentRight - 20;
		int listsX = removeX - TAB_GAP - 20;
		int wholeX = listsX - TAB_GAP - wholeWidth;
		int keepFieldX = wholeX - TAB_GAP - KEEP_FIELD_WIDTH;
		int textX = keepFieldX - LABEL_INSET - font.width(keepLabel);
		int labelX = contentLeft + LABEL_INSET;

		// The Keep label dims while the rule protects the whole stack, matching the field, which
		// is then inactive.
		panelTexts.add(new PanelText(() -> keepLabel, textX, y + 7, UiContext.TEXT, false, null, rule::whole));
		// A draft: only a valid number is written to the rule.
		UiTextField keepField = new UiTextField(() -> keepDrafts.getOrDefault(rule, String.valueOf(rule.keep())), value -> {
			// The typed text is kept as a draft, so the field shows it even while it is not a
			// valid count.
			keepDrafts.put(rule, value);
			int parsed = parseKeep(value);
			// Text that is not 1 to 999 stays only in the draft, and hasKeepErrors then blocks
			// Save.
			if (parsed > 0) rule.setKeep(parsed);
		}, KEEP_DIGITS).allowed(ch -> ch >= '0' && ch <= '9').valid(value -> parseKeep(value) > 0).active(() -> !rule.whole());
		// Three digits at most, and only digits are let in.
		keepField.bounds(keepFieldX, y + 1, KEEP_FIELD_WIDTH, 20);
		keepField.description(keepLabel, keepTip);
		content(keepField);
		// Whole flips the flag and rebuilds the page.
		content(new UiButton(() -> wholeLabel, () -> { rule.setWhole(!rule.whole()); rebuild(); }).pressedWhen(rule::whole))
			.bounds(wholeX, y + 1, wholeWidth, UiButton.HEIGHT)
			.description(wholeLabel, keepTip);
		content(UiButton.icon(UiIcon.LISTS, () -> openLists(action))).position(listsX, y + 1)
			.description(text("ui.lists"), text("ui.desc.lists"));
		// Removing clears the added flag and drops the rule's keep draft, so a half-typed count
		// does not stay behind.
		content(UiButton.icon(UiIcon.REMOVE, () -> { rule.setAdded(false); keepDrafts.remove(rule); rebuild(); })).position(removeX, y + 1)
			.description(text("ui.remove_action"), text("ui.desc.remove_action"));
		// The label gets the room from labelX to LABEL_GAP before the Keep label. A longer one is
		// cut with an ellipsis, while the full label stays as the description title.
		Component shownLabel = fitLabel(label, textX - LABEL_GAP - labelX);
		content(new UiLabel(shownLabel, keepField)).bounds(contentLeft, y, textX - LABEL_GAP - contentLeft, ROW_HEIGHT)
			.description(label, tooltip);

		// Captured so the row keeps comparing against the preset it was built for.
		PresetDraft sourced = currentPreset;
		rows.add(new Row(shownLabel, keepField, contentLeft, contentRight, y, labelX,
			() -> ruleUnsaved(sourced, action), () -> !protectOn.get()));
		return y + ROW_HEIGHT;
	}

	/** The not-yet-added actions, grouped by subject, as buttons that add them. */
	private int addActionPicker(int contentLeft, int contentRight, int y) {
		int panelYTop = y;
		int contentInnerLeft = contentLeft + CONTENT_PADDING;
		int contentInnerRight = contentRight - CONTENT_PADDING;
		y += CONTENT_PADDING;
		for (ProtectSubject subject : SUBJECT_ORDER) {
			List<ProtectAction> missing = actionsOf(subject, false);
			if (missing.isEmpty()) continue;
			Component title = text("ui.protect_subject." + lower(subject));
			panelTexts.add(new PanelText(() -> title, contentInnerLeft, y, ACCENT_COLOR, false, null));
			y += 12;
			int x = contentInnerLeft;
			for (ProtectAction action : missing) {
				MutableComponent label = Component.translatable(action.labelKey());
				// A button as wide as its label plus padding, but never wider than the panel.
				int buttonWidth = Math.min(font.width(label) + BUTTON_PADDING, contentInnerRight - contentInnerLeft);
				// Wraps to a new line when the button would overrun the right edge, unless it is
				// already first on its line. Example: at x 200, a 90-wide button in a panel ending
				// at 260 moves down 23 pixels.
				if (x > contentInnerLeft && x + buttonWidth > contentInnerRight) {
					x = contentInnerLeft;
					y += 23;
				}
				ProtectRule rule = currentPreset.rules.rule(action);
				// Each button adds its rule through addAction, which starts it keeping one.
				content(new UiButton(() -> label, () -> addAction(rule)))
					.bounds(x, y, buttonWidth, UiButton.HEIGHT)
					.description(label, prose(action.tooltipKey()));
				x += buttonWidth + TAB_GAP;
			}
			y += ROW_HEIGHT + 4;
		}
		panels.add(new int[]{contentLeft, panelYTop, contentRight, y});
		return y + LABEL_INSET;
	}

	/** Swaps the page for one action's lists, scrolled to the top. */
	private void openLists(ProtectAction action) {
		// Opening a list clears both drafts and leaves no field focused.
		listAction = action;
		listDraft[INCLUDE] = "";
		listDraft[EXCLUDE] = "";
		listTyping = -1;
		contentScroll = 0;
		rebuild();
	}

	private void closeLists() {
		// Goes back to the top of the main Protection page.
		listAction = null;
		listTyping = -1;
		contentScroll = 0;
		rebuild();
	}

	/**
	 * The list editor. A header with Back, the title and Reset sits on top, then the subject's
	 * hint, then the include and exclude boxes and the help column, each side by side or stacked
	 * by width.
	 */
	private int addListEditor() {
		int contentLeft = MARGIN;
		int contentRight = width - MARGIN - SCROLLBAR_SPACE;
		int y = viewTop() + CONTENT_PADDING - contentScroll;
		ProtectAction action = listAction;
		// Every edit here goes into the shown preset's rule for this action.
		ProtectRule rule = currentPreset.rules.rule(action);

		content(new UiButton(() -> text("ui.back"), this::closeLists)).bounds(contentLeft, y, BACK_WIDTH, UiButton.HEIGHT);
		// Wide enough for either caption, so the button keeps its size when armed.
		int resetWidth = Math.max(font.width(text("ui.reset_lists")), font.width(text("ui.are_you_sure"))) + BUTTON_PADDING;
		armedButton(RESET_LISTS, "ui.reset_lists", () -> resetLists(rule, action))
			.active(() -> !listsDefault(rule, action))
			.bounds(contentRight - resetWidth, y, resetWidth, UiButton.HEIGHT)
			.description(text("ui.reset_lists"), text("ui.desc.reset_lists"));
		int titleLeft = contentLeft + BACK_WIDTH + LABEL_GAP;
		// The title joins the preset's draft name and the action's label, cut to the room between
		// Back and Reset.
		Component title = fitLabel(Component.literal(currentPreset.name + " \u203A ").append(Component.translatable(action.labelKey())),
			contentRight - resetWidth - LABEL_GAP - titleLeft);
		panelTexts.add(new PanelText(() -> title, titleLeft, y + CONTENT_PADDING, UiContext.TEXT, false, null));
		y += 26;

		y = leftLines(prose(key("protect_list.subject." + lower(action.subject()))), 0xA0A0A0,
			contentLeft + LABEL_INSET, y, contentRight - contentLeft - LABEL_INSET) + CONTENT_PADDING;

		// The help column goes beside the boxes only when both boxes still fit side by side.
		boolean besideHelp = contentRight - contentLeft >= 2 * LIST_BOX_MIN_WIDTH + PANEL_GAP + LIST_HELP_WIDTH + PANEL_GAP;
		// Example: 700 pixels of content holds 2 * 170 + 12 + 150 + 12 = 514, so help goes beside
		// the boxes; a 500-wide page puts it below.
		int boxesRight = besideHelp ? contentRight - LIST_HELP_WIDTH - PANEL_GAP : contentRight;
		int boxesTop = y;
		int end;
		// The boxes sit side by side when each still gets 170 pixels, and otherwise stack with the
		// include list first.
		if (boxesRight - contentLeft >= 2 * LIST_BOX_MIN_WIDTH + PANEL_GAP) {
			// middle is the include box's right edge; the exclude box starts PANEL_GAP past it.
			int middle = contentLeft + (boxesRight - contentLeft - PANEL_GAP) / 2;
			end = Math.max(addListBox(rule, action, INCLUDE, contentLeft, middle, boxesTop),
				addListBox(rule, action, EXCLUDE, middle + PANEL_GAP, boxesRight, boxesTop));
		} else {
			end = addListBox(rule, action, INCLUDE, contentLeft, boxesRight, boxesTop);
			end = addListBox(rule, action, EXCLUDE, contentLeft, boxesRight, end + PANEL_GAP);
		}
		// The page ends under whichever of boxes and help is lower.
		return besideHelp ? Math.max(end, addListHelp(rule, action, boxesRight + PANEL_GAP, contentRight, boxesTop))
			: addListHelp(rule, action, contentLeft, contentRight, end + PANEL_GAP);
	}

	/** One list box: its title and count, its entries with remove buttons, and a field with
	 *  completions to add more. */
	private int addListBox(ProtectRule rule, ProtectAction action, int which, int contentLeft, int contentRight, int y) {
		boolean include = which == INCLUDE;
		// The rule's lists are only read here; adding and removing entries hand new lists to
		// setLists.
		List<String> entries = include ? rule.include() : rule.exclude();
		int panelTop = y;
		int innerLeft = contentLeft + CONTENT_PADDING;
		int innerRight = contentRight - CONTENT_PADDING;
		y += CONTENT_PADDING;
		Component title = text("protect_list." + (include ? "include" : "exclude") + "." + lower(action.subject()));
		panelTexts.add(new PanelText(() -> title, innerLeft, y, UiContext.TEXT, false, null));
		// Invalid entries are counted within the total, and also reported separately.
		int invalid = 0;
		// Example: five entries, two of them failing validation, show a count built from 5 and 2.
		for (String entry : entries) if (ProtectEntryMatcher.validate(entry).isPresent()) invalid++;
		MutableComponent count = invalid > 0
			? Component.translatable(key("ui.list_count_errors"), entries.size(), invalid)
			: Component.literal(String.valueOf(entries.size()));
		// Flushed right, so the title never has to yield to it.
		panelTexts.add(new PanelText(() -> count, innerRight - font.width(count), y, 0xA0A0A0, false, null));
		// The title line is taller than a body line, which parts it from the entries.
		y += PANEL_TITLE_HEIGHT;

		if (entries.isEmpty()) {
			Component hint = text(include ? "ui.list_empty_include" : "ui.list_empty_exclude");
			y = leftLines(hint, 0xA0A0A0, innerLeft, y + 2, innerRight - innerLeft)
				+ LABEL_INSET;
		}

		int removeX = innerRight - 20;
		int valueLeft = innerLeft + KIND_WIDTH;
		for (String entry : entries) {
			// An invalid entry shows as an error instead of a kind.
			Optional<Component> mistake = ProtectEntryMatcher.validate(entry);
			// An entry that fails validation is labelled error and drawn in red instead of its
			// kind colour.
			String entryKind = mistake.isPresent() ? "error" : entryKind(entry);
			int colour = mistake.isPresent() ? UiContext.TEXT_ERROR : kindColor(entryKind);
			Component kind = text("ui.entry_kind." + entryKind);
			// Text sits 7 pixels down so it is centred on the 22-pixel row.
			int labelY = y + 7;
			panelTexts.add(new PanelText(() -> kind, innerLeft, labelY, colour, false, null));
			// The value is cut short to stay LABEL_INSET clear of the remove button.
			Component value = fitLabel(Component.literal(entry), removeX - LABEL_INSET - valueLeft);
			panelTexts.add(new PanelText(() -> value, valueLeft, labelY, UiContext.TEXT, false, null));
			// Removal is by value, and removeEntry drops the first equal entry from the list the
			// entry came from.
			content(UiButton.icon(UiIcon.REMOVE, () -> removeEntry(rule, include, entry))).position(removeX, y + 1)
				.description(text("ui.remove_entry"), text("ui.desc.remove_entry"));
			y += ROW_HEIGHT;
			// The validation message goes on the row itself.
			if (mistake.isPresent()) {
				// The message starts 2 pixels up, so it reads as part of the entry above it.
				y = leftLines(Component.literal(mistake.get().getString().replace('\n', ' ')), UiContext.TEXT_ERROR,
					valueLeft, y - 2, removeX - LABEL_INSET - valueLeft) + 2;
			}
		}
		y += LABEL_INSET;

		// The Add button is sized to its label plus padding on both sides.
		int addWidth = font.width(text("ui.add")) + 2 * BUTTON_PADDING;
		UiTextField field = new UiTextField(() -> listDraft[which], value -> {
			// Each keystroke stores the draft, marks this box as the one being typed in and
			// rebuilds, so the completions follow the text.
			listDraft[which] = value;
			listTyping = which;
			rebuild();
		}, ENTRY_MAX_LENGTH).valid(value -> {
			// A blank field is never shown as an error.
			if (value.isBlank()) return true;
			return entryError(entries, value) == null;
		});
		field.bounds(innerLeft, y, innerRight - innerLeft - addWidth - TAB_GAP, 20);
		field.description(title, text("ui.desc.list_field"));
		content(field);
		// Focus returns to this field after each rebuild while it is the one being typed in.
		if (listTyping == which) {
			focus(field);
		}
		// Add stays off for a blank draft and for one entryError rejects, such as a duplicate.
		content(new UiButton(() -> text("ui.add"), () -> addEntry(rule, include, listDraft[which], which))
			.active(() -> !listDraft[which].isBlank() && entryError(entries, listDraft[which]) == null))
			.bounds(innerRight - addWidth, y, addWidth, UiButton.HEIGHT);
		y += ROW_HEIGHT;

		String draft = listDraft[which];
		// Completions depend on the draft and leave out entries already in this list.
		List<String> completions = suggestions(action.subject(), entries, draft);
		if (listTyping == which && !completions.isEmpty()) {
			// Picking a completion adds it at once and empties the draft.
			UiSuggestions menu = content(new UiSuggestions(completions, value -> addEntry(rule, include, value, which),
				field, height, SUGGESTIONS_VISIBLE));
			openPopup(menu);
		}
		// The draft's own problem is shown only while nothing is completable.
		Component draftError = draft.isBlank() ? null : entryError(entries, draft);
		if (completions.isEmpty() && draftError != null) y = leftLines(draftError, UiContext.TEXT_ERROR, innerLeft, y + 1,
			innerRight - innerLeft);
		y += CONTENT_PADDING;
		// The panel spans from the box's top to CONTENT_PADDING under its last content.
		panels.add(new int[]{contentLeft, panelTop, contentRight, y});
		return y;
	}

	/**
	 * The help column: an example per entry kind, a note on exclusion, and a picker for groups.
	 */
	private int addListHelp(ProtectRule rule, ProtectAction action, int contentLeft, int contentRight, int y) {
		int panelTop = y;
		int innerLeft = contentLeft + CONTENT_PADDING;
		int innerRight = contentRight - CONTENT_PADDING;
		y += CONTENT_PADDING;
		panelTexts.add(new PanelText(() -> text("ui.list_help_title"), innerLeft, y, UiContext.TEXT, false, null));
		y += PANEL_TITLE_HEIGHT;
		// Examples differ per subject; the mod and all examples are the same for every subject.
		String[] examples = SUBJECT_EXAMPLES.get(action.subject());
		String[][] kinds = {
			{"id", examples[0]},
			{"tag", examples[1]},
			{"mod", "mymod:*"},
			{"group", examples[2]},
			{"auto", examples[3]},
			{"all", "*"},
		};
		for (String[] row : kinds) {
			Component kind = text("ui.entry_kind." + row[0]);
			int colour = kindColor(row[0]);
			panelTexts.add(new PanelText(() -> kind, innerLeft, y, colour, false, null));
			Component example = fitLabel(Component.literal(row[1]), innerRight - innerLeft - KIND_WIDTH);
			panelTexts.add(new PanelText(() -> example, innerLeft + KIND_WIDTH, y, 0xA0A0A0, false, null));
			y += PANEL_LINE_HEIGHT + 1;
		}
		y = leftLines(text("ui.list_exclude_note"), 0xA0A0A0, innerLeft, y + LABEL_INSET,
			innerRight - innerLeft) + CONTENT_PADDING;
		panelTexts.add(new PanelText(() -> text("ui.list_groups_title"), innerLeft, y, UiContext.TEXT, false, null));
		y += 12;
		y = leftLines(text("ui.list_groups_hint"), 0xA0A0A0, innerLeft, y, innerRight - innerLeft) + LABEL_INSET;
		ArrayList<String> offered = new ArrayList<>();
		// Built-in groups for this subject come first, then the shared all group, then every group
		// ProtectGroups does not flag as built-in.
		for (String group : SUBJECT_GROUPS.get(action.subject())) offered.add(ProtectGroups.ref(group));
		offered.add(ProtectGroups.ref(ProtectGroups.ALL));
		// Custom groups are offered too.
		for (String name : ProtectGroups.names()) {
			if (!ProtectGroups.isBuiltin(name)) offered.add(ProtectGroups.ref(name));
		}
		// Only groups not in the include list yet.
		Supplier<List<String>> available = () -> offered.stream().filter(group -> !rule.include().contains(group)).toList();
		// The supplier is read each time, so a group drops out of the picker once it is in the
		// include list, and the picker turns off when none is left.
		content(UiDropdown.picker(text("ui.add_group"), available, Component::literal,
			group -> addEntry(rule, true, group, INCLUDE)).active(() -> !available.get().isEmpty()))
			.bounds(innerLeft, y, innerRight - innerLeft, UiButton.HEIGHT)
			.description(text("ui.add_group"), text("ui.desc.group_chip"));
		y += 26;
		panels.add(new int[]{contentLeft, panelTop, contentRight, y});
		return y;
	}

	/**
	 * The kind word and colour for an entry, by its first or last characters.
	 */
	private static String entryKind(String entry) {
		// Checked in this order, so * alone is all, and the @, $ and # prefixes win over a
		// trailing :* (#mymod:* is a tag). Example: create:* is mod, and minecraft:torch falls
		// through to id.
		if (entry.equals("*")) return "all";
		if (entry.startsWith("@")) return "group";
		if (entry.startsWith("$")) return "auto";
		if (entry.startsWith("#")) return "tag";
		if (entry.endsWith(":*")) return "mod";
		return "id";
	}

	private static int kindColor(String kind) {
		// Any other kind, id included, uses the id colour.
		return switch (kind) {
			case "all" -> KIND_ALL;
			case "group" -> KIND_GROUP;
			case "auto" -> KIND_AUTO;
			case "tag" -> KIND_TAG;
			case "mod" -> KIND_MOD;
			default -> KIND_ID;
		};
	}

	/** Why {@code raw} cannot be added to the list, or null when it can. */
	private Component entryError(List<String> entries, String raw) {
		// Validation comes first. A valid entry is then normalized before the duplicate check, so
		// text that normalizes to an entry already listed counts as a duplicate.
		String entry = raw.trim();
		Optional<Component> nameError = ProtectEntryMatcher.validate(entry);
		// Line breaks in the message are flattened, so leftLines can wrap it.
		if (nameError.isPresent()) return Component.literal(nameError.get().getString().replace('\n', ' '));
		if (entries.contains(ProtectEntryMatcher.normalize(entry))) return text("ui.list_duplicate");
		return null;
	}

	/**
	 * Adds an entry, normalized by {@link ProtectEntryMatcher#normalize}, unless it is invalid or
	 * already in the list.
	 */
	private void addEntry(ProtectRule rule, boolean include, String raw, int which) {
		// A null normalization means nothing is added.
		String entry = ProtectEntryMatcher.normalize(raw.trim());
		if (entry == null) return;
		// A new list is built and handed to setLists along with the untouched other list.
		ArrayList<String> updated = new ArrayList<>(include ? rule.include() : rule.exclude());
		if (updated.contains(entry)) return;

		updated.add(entry);
		rule.setLists(include ? updated : rule.include(), include ? rule.exclude() : updated);
		// On success the draft empties and this box keeps focus for the next entry.
		listDraft[which] = "";
		listTyping = which;
		rebuild();
	}

	private void removeEntry(ProtectRule rule, boolean include, String entry) {
		ArrayList<String> updated = new ArrayList<>(include ? rule.include() : rule.exclude());
		// Only the list the entry came from changes.
		updated.remove(entry);
		rule.setLists(include ? updated : rule.include(), include ? rule.exclude() : updated);
		rebuild();
	}

	/** A fresh rule for the action, carrying its default lists. */
	private static ProtectRule defaultLists(ProtectAction action) {
		// A new rule built for the action, whose lists listsDefault compares with and resetLists
		// copies.
		ProtectRule defaults = new ProtectRule(action);
		defaults.setLists(defaults.include(), defaults.exclude());
		return defaults;
	}

	private static boolean listsDefault(ProtectRule rule, ProtectAction action) {
		ProtectRule defaults = defaultLists(action);
		// Order counts: the same entries in another order are not the defaults, and the Reset
		// button stays on.
		return rule.include().equals(defaults.include()) && rule.exclude().equals(defaults.exclude());
	}

	private void resetLists(ProtectRule rule, ProtectAction action) {
		ProtectRule defaults = defaultLists(action);
		// Both lists go back together, each taken from a fresh default rule.
		rule.setLists(defaults.include(), defaults.exclude());
		rebuild();
	}

	/**
	 * What the field can complete to: candidates whose body or path starts with the typed text
	 * first, then those merely containing it. A typed marker (#, @, $) limits candidates to that kind.
	 */
	private List<String> suggestions(ProtectSubject subject, List<String> entries, String draft) {
		// Trimmed and lowercased; blank text offers nothing.
		String query = draft.trim().toLowerCase(Locale.ROOT);
		if (query.isEmpty()) return List.of();

		// Example: #mine gives marker # and needle mine, and only candidates starting with # are
		// considered.
		String marker = hasMarker(query) ? query.substring(0, 1) : "";
		String needle = query.substring(marker.length());
		ArrayList<String> head = new ArrayList<>();
		ArrayList<String> body = new ArrayList<>();
		// The pool is built once per subject and kept for as long as the screen lives.
		for (String candidate : suggestionPool.computeIfAbsent(subject, FavoriteItemsConfigScreen::suggestionsFor)) {
			// Skipped: the exact typed text, entries already listed, and, when a marker was typed,
			// candidates of other kinds.
			if (candidate.equals(query) || entries.contains(candidate) || (!marker.isEmpty() && !candidate.startsWith(marker))) continue;
			String candidateBody = hasMarker(candidate) ? candidate.substring(1) : candidate;
			// The body drops the marker, and the path is what follows the first colon, or the
			// whole body when it has none. Example: #minecraft:logs has body minecraft:logs and
			// path logs, so the needle lo puts it among the head matches.
			String path = candidateBody.substring(candidateBody.indexOf(':') + 1);
			if (candidateBody.startsWith(needle) || path.startsWith(needle)) {
				head.add(candidate);
				// The walk stops at 50 head matches, and contains-only matches stop being
				// collected at 50 too.
				if (head.size() >= MAX_SUGGESTIONS) break;
				continue;
			}
			if (body.size() < MAX_SUGGESTIONS && candidateBody.contains(needle)) body.add(candidate);
		}
		head.addAll(body);
		// Head matches come first, and the total is capped at MAX_SUGGESTIONS.
		return head.size() > MAX_SUGGESTIONS ? head.subList(0, MAX_SUGGESTIONS) : head;
	}

	private static boolean hasMarker(String value) {
		return value.startsWith("#") || value.startsWith("@") || value.startsWith("$");
	}

	/**
	 * Every suggestion for the subject: groups, automatic rules, the wildcard, each namespace,
	 * the registry ids and the tags.
	 */
	private static List<String> suggestionsFor(ProtectSubject subject) {
		// A TreeSet keeps the ids sorted and without repeats.
		TreeSet<String> ids = new TreeSet<>();
		switch (subject) {
			case ITEM -> BuiltInRegistries.ITEM.keySet().forEach(id -> ids.add(id.toString()));
			case BLOCK -> BuiltInRegistries.BLOCK.keySet().forEach(id -> ids.add(id.toString()));
			case ENTITY -> BuiltInRegistries.ENTITY_TYPE.keySet().forEach(id -> ids.add(id.toString()));
			default -> {}
		}
		ArrayList<String> result = new ArrayList<>();
		// Pool order: groups, automatic rules, the * wildcard, one namespace:* per namespace,
		// every registry id, then tags. suggestions keeps this order within its head and body
		// matches.
		for (String group : ProtectGroups.names()) {
			result.add(ProtectGroups.ref(group));
		}
		for (ProtectAutoRule auto : ProtectAutoRule.forSubject(subject)) {
			result.add(auto.ref());
		}
		result.add("*");
		TreeSet<String> namespaces = new TreeSet<>();
		// Example: minecraft:stone adds minecraft:*; the set keeps one copy per namespace.
		for (String id : ids) namespaces.add(id.substring(0, id.indexOf(':')) + ":*");
		result.addAll(namespaces);
		result.addAll(ids);
		result.addAll(TagNames.of(subject));
		return result;
	}

	/**
	 * Adds an action through keepAt(1), so it starts keeping one.
	 */
	private void addAction(ProtectRule rule) {
		rule.keepAt(1);
		// Any old keep draft for the rule is dropped, so the field shows the rule's own count.
		keepDrafts.remove(rule);
		// The picker closes once no action is left to add.
		if (!hasMissingActions()) addingAction = false;
		rebuild();
	}

	/** A keep count between 1 and 999, or -1 when the text names none. */
	private static int parseKeep(String value) {
		// Example: " 12 " gives 12; "0" and "1000" give -1; an empty or non-numeric text fails to
		// parse and gives -1.
		try {
			int keep = Integer.parseInt(value.trim());
			return keep >= ProtectRule.MIN_KEEP && keep <= ProtectRule.MAX_KEEP ? keep : -1;
		} catch (NumberFormatException ignored) {
			return -1;
		}
	}

	/**
	 * True while any added, count-keeping rule in any draft preset has a keep draft that is not 1
	 * to 999.
	 */
	private boolean hasKeepErrors() {
		// Every draft is checked, not only the shown one, so an error left on another preset still
		// blocks Save.
		for (PresetDraft draft : presetDrafts) for (ProtectAction action : ProtectAction.values()) {
			ProtectRule rule = draft.rules.rule(action);
			String draftText = keepDrafts.get(rule);
			// A whole-stack rule ignores its field, and a removed rule has no row.
			if (draftText != null && rule.added() && !rule.whole() && parseKeep(draftText) < 0) return true;
		}
		return false;
	}

	/**
	 * Whether a rule's settings differ from the same rule in the initial copy of its preset.
	 */
	private boolean ruleUnsaved(PresetDraft draft, ProtectAction action) {
		ProtectPreset initial = initialPresets.get(draft.id);
		// A draft with no saved counterpart, such as a new one, is always unsaved.
		return initial == null || !initial.rule(action).sameRule(draft.rules.rule(action));
	}

	/** Changes to the presets: a different selection, each new or edited preset, and each removed one. */
	private int presetChanges() {
		// Selecting a different preset counts as one change.
		int count = currentPreset == initialPreset ? 0 : 1;
		HashSet<String> drafted = new HashSet<>();
		for (PresetDraft draft : presetDrafts) {
			ProtectPreset initial = initialPresets.get(draft.id);
			// Example: renaming one preset and deleting another, with the same selection, counts
			// 2.
			if (initial == null || !initial.name().equals(draft.name) || !initial.sameRules(draft.rules)) {
				count++;
			}
			drafted.add(draft.id);
		}
		// Initial ids with no draft left were deleted.
		for (String id : initialPresets.keySet()) if (!drafted.contains(id)) count++;
		return count;
	}

	/** Where the tool and integration rows end: narrower than the screen on a wide one. */
	private int listRight() {
		// Example: a 1000-wide screen ends rows at 12 + 420 = 432; a 300-wide one ends them at
		// 276.
		return Math.min(width - MARGIN - SCROLLBAR_SPACE, MARGIN + LIST_MAX_WIDTH);
	}

	/**
	 * The Tools tab: a toggle per tool with its item icon, then the durability toggle.
	 */
	private int addTools() {
		int contentLeft = MARGIN;
		int contentRight = listRight();
		int y = viewTop() + CONTENT_PADDING - contentScroll;
		y = section(text("tools_interaction_protect"), y);
		y = toolRow(axe, "axe_protect", "iron_axe", contentLeft, contentRight, y);
		y = toolRow(shovel, "shovel_protect", "iron_shovel", contentLeft, contentRight, y);
		y = toolRow(hoe, "hoe_protect", "iron_hoe", contentLeft, contentRight, y);
		y = toolRow(shears, "shears_protect", "shears", contentLeft, contentRight, y);
		y = toolRow(brush, "brush_protect", "brush", contentLeft, contentRight, y);
		y += SECTION_HEIGHT / 4;

		y = section(text("ui.group.durability"), y);
		return toggleRow(breaking, "tools_breaking_protect", "tools_breaking_protect", contentLeft, contentRight, y);
	}

	/** A toggle row with the tool's item icon before its label. */
	private int toolRow(UiOption<Boolean> option, String labelKey, String iconName, int contentLeft, int contentRight, int y) {
		// The toggle row is built as usual, then its Row is replaced by one whose label starts
		// after the icon.
		int end = toggleRow(option, labelKey, labelKey, contentLeft, contentRight, y);
		Row row = rows.remove(rows.size() - 1);
		rows.add(new Row(row.label(), row.control(), row.left(), row.right(), row.y(),
			row.labelX() + ITEM_SIZE + ICON_GAP, row.modified(), row.dim()));
		// The icon takes the original label x. Example: a label at 16 moves to 36, and the icon is
		// drawn at 16, 3 pixels down the row.
		icons.add(new ItemIcon(Ids.vanilla("textures/item/" + iconName + ".png"), row.labelX(), y + 3));
		return end;
	}

	/** Settings for the sorting mods and Inventory Profiles Next, each shown only with its mod loaded. */
	private int addIntegrations() {
		int contentLeft = MARGIN;
		int contentRight = listRight();
		int y = viewTop() + CONTENT_PADDING - contentScroll;
		// Each section is built only with its mod loaded, while the options themselves stay
		// registered.
		if (MoveSameFavorites.isAnySortingModLoaded()) {
			ArrayList<String> mods = new ArrayList<>();
			if (Platform.modLoaded("nemos_inventory_sorting")) mods.add("Nemo's Inventory Sorting");
			if (Platform.modLoaded("clientsort")) mods.add("Client Sort");
			// The note lists each loaded mod by its display name.
			if (IpnCompat.isLoaded()) mods.add("Inventory Profiles Next");
			// The note is placed on the same y as the section title, just before that title moves
			// y down.
			detected(text("sorting_compat"), String.join(", ", mods), contentRight, y);
			y = section(text("sorting_compat"), y);
			y = dropdownRow(moveSame, Arrays.asList(MoveSameFavoritesMode.values()), "move_same_favorites",
				"move_same_favorites", contentLeft, contentRight, y);
			y += SECTION_HEIGHT / 4;
		}
		if (IpnCompat.isLoaded()) {
			y = section(text("ipn_compat"), y);
			y = toggleRow(ipnRefill, "ipn_refill_favorites", "ipn_refill_favorites", contentLeft, contentRight, y);
			y = toggleRow(ipnLastItem, "ipn_refill_last_item", "ipn_refill_last_item", contentLeft, contentRight, y);
		}
		return y;
	}

	/** The detected mods, right-aligned on the section's title line; left out when it would run into the title. */
	private void detected(Component label, String mods, int contentRight, int y) {
		MutableComponent note = Component.translatable(key("ui.detected"), mods);
		int noteLeft = contentRight - font.width(note);
		// Skipped when it would start within LABEL_GAP of the section title's end.
		if (noteLeft < MARGIN + font.width(label) + LABEL_GAP) return;
		panelTexts.add(new PanelText(() -> note, noteLeft, y + LABEL_INSET, DETECTED_COLOR, false, null));
	}

	/**
	 * The HUD tab: the screen's theme plus accent colour and strength controls, with a live preview.
	 */
	private int addHud() {
		// The HUD tab: the theme, and the button and text accents, each with a colour and a
		// strength row, beside or above a live preview.
		int contentLeft = MARGIN;
		int contentRight = width - MARGIN - SCROLLBAR_SPACE;
		int widestRow = Math.max(Math.max(rowWidth("ui_theme", MIN_CONTROL_WIDTH), rowWidth("ui.accent_strength", MIN_CONTROL_WIDTH)),
			rowWidth("ui.accent_color", HEX_WIDTH + TAB_GAP + 20));
		// The preview sits beside when the widest row and the panel fit together.
		boolean beside = contentRight - contentLeft >= widestRow + PANEL_GAP + PANEL_WIDTH;
		int left = beside ? contentRight - PANEL_WIDTH - PANEL_GAP : contentRight;
		int top = viewTop() + CONTENT_PADDING - contentScroll;
		int y = top;
		y = section(text("ui.group.theme"), y);
		// A strength still at the old theme's default moves to the new theme's default.
		y = dropdownRow(theme, Arrays.asList(UiTheme.values()), "ui_theme", "ui_theme", contentLeft, left, y, value -> {
			// Example: with the old theme's default at 40 and the strength still 40, picking a new
			// theme moves the strength to the new theme's default; a strength changed by hand
			// stays.
			if (buttonStrength.get() == theme.get().defaultButtonAccentStrength()) buttonStrength.set(value.defaultButtonAccentStrength());
			// The check above reads the old theme, so the theme is set only after it.
			theme.set(value);
			rebuild();
		});

		y += SECTION_HEIGHT / 4;
		y = section(text("ui.group.buttons"), y);
		y = accentRows(Accent.BUTTON, buttonAccent, buttonStrength, "button_accent", contentLeft, left, y);

		y += SECTION_HEIGHT / 4;
		y = section(text("ui.group.text"), y);
		y = accentRows(Accent.TEXT, textAccent, textStrength, "text_accent", contentLeft, left, y);

		if (beside) {
			int panelLeft = contentRight - PANEL_WIDTH;
			dividerX = panelLeft - CONTENT_PADDING;
			return Math.max(y, addHudPreview(panelLeft, top));
		}
		int panelLeft = contentLeft + (contentRight - contentLeft - PANEL_WIDTH) / 2;
		return addHudPreview(panelLeft, y + LABEL_GAP);
	}

	/** Two rows: the colour (hex draft, swatch, quick colours) and its strength. */
	private int accentRows(Accent accent, UiOption<Integer> color, UiOption<Integer> strength,
		String keyBase, int contentLeft, int contentRight, int y) {
		// Builds the colour row and the strength row for one accent; the chip panel sits between
		// them while that accent's swatch is open.
		Component label = text("ui." + keyBase);
		Component help = text("ui.desc." + keyBase);
		// From the right: reset button, TAB_GAP, 20-pixel swatch, TAB_GAP, then the hex field.
		int swatchX = contentRight - 20 - TAB_GAP - 20;
		UiTextField hex = new UiTextField(() -> accentHex.get(accent), value -> {
			accentHex.put(accent, value);
			// The draft keeps whatever was typed; only a complete value writes through.
			int parsed = parseHex(value);
			// Example: typing #80C71F sets the colour; #80C71 stays only a draft.
			if (parsed >= 0) color.set(parsed);
		}, HEX_DIGITS + 1).allowed(ch -> ch == '#' || Character.digit(ch, 16) >= 0)
			.valid(value -> parseHex(value) >= 0);
		hex.bounds(swatchX - TAB_GAP - HEX_WIDTH, y + 1, HEX_WIDTH, 20);
		hex.description(label, help);
		content(hex);
		// Clicking the swatch opens this accent's dye chips, or closes them; opening one accent's
		// chips closes the other's.
		UiSwatch swatch = UiSwatch.button(color::get, () -> {
			openAccent = openAccent == accent ? null : accent;
			rebuild();
		});
		swatch.position(swatchX, y + 1);
		swatch.description(label, help);
		content(swatch);
		// This reset also rewrites the hex draft, so the field shows the default colour again.
		addRow(color, text("ui.accent_color"), swatch, contentLeft, contentRight, y, () -> {
			color.reset();
			accentHex.put(accent, hex(color.get()));
		});
		y += ROW_HEIGHT;

		if (openAccent == accent) y = addAccentChips(accent, color, contentLeft, contentRight, y);

		Component strengthLabel = text("ui.accent_strength");
		// Example: a 300-wide column with a 70-pixel label gives 300 - 4 - 70 - 8 - 3 - 20 = 195,
		// held at 170; a narrow column still gets 100.
		int strengthWidth = Math.max(MIN_CONTROL_WIDTH,
			Math.min(CONTROL_WIDTH, contentRight - contentLeft - LABEL_INSET
				- font.width(strengthLabel) - LABEL_GAP - TAB_GAP - 20));
		// Strength runs 0 to 100, the range mix clamps to.
		UiSlider slider = new UiSlider(0, 100, strength::get, strength::set,
			value -> Component.translatable(key("ui.opacity_short"), value));
		slider.bounds(contentRight - 20 - TAB_GAP - strengthWidth, y + 1, strengthWidth, 20);
		slider.description(text("ui." + keyBase + "_strength"), text("ui.desc." + keyBase + "_strength"));
		content(slider);
		addRow(strength, strengthLabel, slider, contentLeft, contentRight, y, strength::reset);
		return y + ROW_HEIGHT;
	}

	/** The quick-colour panel for an accent: the sixteen dye colours, in a translucent panel. */
	private int addAccentChips(Accent accent, UiOption<Integer> color, int contentLeft, int contentRight, int y) {
		int panelYTop = y;
		int contentInnerLeft = contentLeft + CONTENT_PADDING;
		y += CONTENT_PADDING;
		// Chips are 16 apart, CHIP_GAP included.
		int step = 16;
		// Example: a 200-wide column fits (200 - 12 + 2) / 16 = 11 chips per line, so the sixteen
		// take two lines.
		int perRow = Math.max(1, Math.min(DYE_COLORS.length,
			(contentRight - contentLeft - 2 * CONTENT_PADDING + CHIP_GAP) / step));
		for (int i = 0; i < DYE_COLORS.length; i++) {
			int chipColor = DYE_COLORS[i];
			content(UiSwatch.chip(() -> chipColor, () -> {
				color.set(chipColor);
				accentHex.put(accent, hex(chipColor));
				// Pick-and-close.
				openAccent = null;
				// Picking a chip sets the colour and its hex draft together, then closes the
				// panel.
				rebuild();
			}))
				.position(contentInnerLeft + i % perRow * step, y + i / perRow * step)
				.description(Component.translatable("color.minecraft." + DYE_NAMES[i]), text("ui.desc.dye_color"));
		}
		// Lines are rounded up; the last line's trailing gap is dropped and padding added.
		// Example: 16 chips at 11 per line is 2 lines, so 32 - 2 + 6 = 36.
		y += (DYE_COLORS.length + perRow - 1) / perRow * step - CHIP_GAP + CONTENT_PADDING;
		panels.add(new int[]{contentLeft, panelYTop, contentRight, y});
		return y + CHIP_GAP;
	}

	/**
	 * A miniature set of this screen's own widgets, so it shows the theme and accents as they change.
	 */
	private int addHudPreview(int panelLeft, int y) {
		// Centred on the panel; the title takes PANEL_TITLE_HEIGHT rather than a body line's
		// height.
		int center = panelLeft + PANEL_WIDTH / 2;
		y = panelLines(text("ui.preview"), ACCENT_COLOR, null, center, y + 2)
			+ PANEL_TITLE_HEIGHT - PANEL_LINE_HEIGHT;
		panelTexts.add(new PanelText(() -> text("ui.group.behavior"), center, y, ACCENT_COLOR, true, null));
		y += PANEL_TITLE_HEIGHT;

		int left = panelLeft + SAMPLE_INSET;
		int sampleWidth = PANEL_WIDTH - 2 * SAMPLE_INSET;

		// One plain button and one pressed.
		content(new UiButton(() -> text("ui.sample.button"), () -> {})).bounds(left, y, sampleWidth, UiButton.HEIGHT);
		// The second sample is shown pressed, so both button looks are on view.
		y += 24;
		content(new UiButton(() -> text("ui.sample.selected"), () -> {}).pressedWhen(() -> true))
			.bounds(left, y, sampleWidth, UiButton.HEIGHT);
		y += 26;

		// An off, an on and a locked toggle side by side.
		int spacing = (sampleWidth - 3 * UiToggle.WIDTH) / 2;
		// An off, an on and a locked toggle; none of them keeps a value.
		content(new UiToggle(() -> false, value -> {})).position(left, y);
		content(new UiToggle(() -> true, value -> {})).position(left + UiToggle.WIDTH + spacing, y);
		content(new UiToggle(() -> true, value -> {}).locked(() -> true))
			.position(left + (UiToggle.WIDTH + spacing) * 2, y);
		y += ROW_HEIGHT;

		// A sample, so its value stays local.
		content(new UiSlider(0, 100, () -> sampleSlider, value -> sampleSlider = value,
			value -> Component.translatable(key("ui.opacity_short"), value))).bounds(left, y, sampleWidth, 20);
		// The slider writes only sampleSlider, which is never saved or counted.
		return y + 20 + CONTENT_PADDING;
	}

	/**
	 * The General tab's panel: the active style slot with its caption and Customize button, then
	 * the sound style with a play button, then a note while either is custom.
	 */
	private int addGeneralPanel(int panelLeft, int y) {
		int center = panelLeft + PANEL_WIDTH / 2;
		y = panelLines(text("active_style"), ACCENT_COLOR, style, center, y + 2)
			+ PANEL_TITLE_HEIGHT - PANEL_LINE_HEIGHT - 2;

		// The slot itself opens the style picker.
		UiStylePicker picker = new UiStylePicker(style::get, value -> {
			// Picking in the slot sets the active style and rebuilds, so the caption under it
			// follows.
			style.set(value);
			rebuild();
		}, value -> Component.translatable(value.langKey()), () -> text("ui.pick_style"));
		// The slot is 72 wide, so it starts 36 left of centre; the 76 added below leaves 4 pixels
		// under it.
		picker.position(center - 36, y);
		picker.description(text("active_style"), text("ui.desc.active_style"));
		content(picker);
		y += 76;

		y = panelLines(Component.translatable(key("ui.style_caption"), Component.translatable(style.get().langKey())), 0xA0A0A0, null, center, y)
			+ LABEL_INSET;

		// Customize opens the Styles tab on the active style.
		content(new UiButton(() -> text("ui.customize_styles"), this::customizeStyles)).bounds(center - CUSTOMIZE_WIDTH / 2, y, CUSTOMIZE_WIDTH, UiButton.HEIGHT);
		y += ROW_HEIGHT + PANEL_LINE_HEIGHT;

		y = panelLines(text("sound_style"), ACCENT_COLOR, sound, center, y + 2)
			+ PANEL_TITLE_HEIGHT - PANEL_LINE_HEIGHT - 2;
		List<FavoriteSoundStyle> sounds = Arrays.asList(FavoriteSoundStyle.values());
		UiDropdown<FavoriteSoundStyle> dropdown = new UiDropdown<>(() -> sounds,
			value -> text("sound_style." + lower(value)), sound::get, value -> {
				sound.set(value);
				rebuild();
			});
		dropdown.bounds(panelLeft, y, PANEL_WIDTH - 20 - TAB_GAP, UiButton.HEIGHT);
		dropdown.description(text("sound_style"), text("ui.desc.sound_style"));
		content(dropdown);

		// Enabled only where a sound exists.
		content(UiButton.icon(UiIcon.PLAY, this::playSound).silent()
			.active(() -> FavoriteItemsSounds.forStyle(sound.get()) != null)).position(panelLeft + PANEL_WIDTH - 20, y);
		// The play button is silent, so only the previewed sound is heard.
		y += 26;

		// The note shows while either the style or the sound is set to CUSTOM.
		if (style.get() == FavoriteStyle.CUSTOM || sound.get() == FavoriteSoundStyle.CUSTOM) {
			// Each source line is wrapped on its own, so the text's own line breaks are kept.
			for (String raw : text("custom_note").getString().split("\n")) {
				// Each source line is wrapped to the panel width on its own.
				for (FormattedText line : font.getSplitter().splitLines(raw, PANEL_WIDTH, Style.EMPTY)) {
					MutableComponent text = Component.literal(line.getString());
					panelTexts.add(new PanelText(() -> text, panelLeft, y, 0xA0A0A0, false, null));
					y += PANEL_LINE_HEIGHT;
				}
			}
		}
		return y;
	}

	/** A panel block, word-wrapped and centred. */
	private int panelLines(Component text, int color, UiOption<?> lastUnsaved, int center, int y) {
		// Wrapped at 108 pixels, narrower than the 140 panel, so centred lines keep a margin.
		List<FormattedText> lines = font.getSplitter().splitLines(text, 108, Style.EMPTY);
		for (int i = 0; i < lines.size(); i++) {
			MutableComponent line = Component.literal(lines.get(i).getString());
			// Only the block's last line can carry the changed marker.
			UiOption<?> changed = i == lines.size() - 1 ? lastUnsaved : null;
			panelTexts.add(new PanelText(() -> line, center, y, color, true, changed));
			y += PANEL_LINE_HEIGHT;
		}
		return y;
	}

	/** Label plus a control slot plus the reset button: the narrowest this row goes. */
	private int rowWidth(String labelKey, int controlWidth) {
		// Example: a 60-pixel label with a 100-wide dropdown needs 4 + 60 + 8 + 100 + 3 + 20 =
		// 195.
		return LABEL_INSET + font.width(text(labelKey)) + LABEL_GAP + controlWidth + TAB_GAP + 20;
	}

	/** Opens the Styles tab on the active style. */
	private void customizeStyles() {
		// The picker and any armed button are cleared, so the Styles tab opens on the active style
		// with nothing left over.
		editing = style.get();
		colorTarget = null;
		armed = null;
		switchTab(Tab.STYLES);
	}

	private void playSound() {
		SoundEvent sound = FavoriteItemsSounds.forStyle(this.sound.get());
		// Nothing plays for a sound style without a sound, matching the play button's active
		// state.
		if (sound != null) minecraft.getSoundManager().play(SimpleSoundInstance.forUI(sound, SOUND_PITCH, SOUND_VOLUME));
	}

	/**
	 * The Styles tab: a bar choosing which style to edit, the layer rows with the background and
	 * colour picker, and a preview panel beside or below.
	 */
	private int addStyles() {
		int contentLeft = MARGIN;
		int contentRight = width - MARGIN - SCROLLBAR_SPACE;
		int y = viewTop() + CONTENT_PADDING - contentScroll;
		// Edits go straight into the working copy of the chosen style, which the previews read.
		StyleSettings settings = editedStyles.get(editing);

		Component styleLabel = text("ui.style");
		panelTexts.add(new PanelText(() -> styleLabel, contentLeft, y + CONTENT_PADDING, ACCENT_COLOR, false, null));
		int dropdownLeft = contentLeft + font.width(styleLabel) + LABEL_GAP;
		List<FavoriteStyle> styles = Arrays.asList(FavoriteStyle.values());
		// Switching the edited style closes the colour picker, which belonged to the old style.
		UiDropdown<FavoriteStyle> selector = new UiDropdown<>(() -> styles, value -> Component.translatable(value.langKey()),
			() -> editing, value -> { editing = value; colorTarget = null; rebuild(); });
		selector.bounds(dropdownLeft, y, STYLE_DROPDOWN_WIDTH, UiButton.HEIGHT);
		selector.description(styleLabel, text("ui.desc.edited_style"));
		content(selector);

		// Greyed out while the edited style is already the active one.
		int activeLeft = dropdownLeft + STYLE_DROPDOWN_WIDTH + TAB_GAP;
		// The button makes the edited style the active one; its caption changes once it is.
		content(new UiButton(() -> text(editing == style.get() ? "ui.active_style" : "ui.make_active"), () -> style.set(editing))
			.active(() -> editing != style.get())).bounds(activeLeft, y, ACTIVE_BUTTON_WIDTH, UiButton.HEIGHT)
			.description(text("ui.make_active"), text("ui.desc.make_active"));
		int rowYTop = y;
		y += ROW_HEIGHT + 4;

		// Side by side whenever the layer rows and the style bar fit, and below otherwise.
		int roomBeside = contentRight - contentLeft - PANEL_GAP - PANEL_WIDTH;
		// The preview sits beside only when compact layer rows and the style bar both fit left of
		// it.
		boolean beside = roomBeside >= Math.max(layersWidth(true), styleBarWidth());
		int listRight = beside ? contentRight - PANEL_WIDTH - PANEL_GAP : contentRight;
		// Full rows are used only when the list is wide enough for them.
		compactLayers = listRight - contentLeft < layersWidth(false);
		y = addLayers(settings, contentLeft, listRight, y);
		if (beside) {
			int panelLeft = contentRight - PANEL_WIDTH;
			dividerX = panelLeft - CONTENT_PADDING;
			return Math.max(y, addPreview(panelLeft, rowYTop));
		}
		int panelLeft = contentLeft + (contentRight - contentLeft - PANEL_WIDTH) / 2;
		return addPreview(panelLeft, y + LABEL_GAP);
	}

	/**
	 * Shipped settings for a style, normalized the same way as the working copies, so sameAs
	 * compares like with like.
	 */
	private static StyleSettings defaults(FavoriteStyle style) {
		return editable(style, StyleSettings.defaultFor(style));
	}

	/** A button behind a two-press gate: the first press renames it to "Are you sure?". */
	private UiButton armedButton(String id, String labelKey, Runnable confirmed) {
		// The first press arms the id and relabels the button; a second press on the same button
		// disarms it and runs the action. onClick disarms on any click elsewhere.
		UiButton button = new UiButton(() -> text(id.equals(armed) ? "ui.are_you_sure" : labelKey), () -> {
			if (id.equals(armed)) {
				armed = null;
				confirmed.run();
			} else {
				armed = id;
			}
		});
		// Registered by id, so onClick can test whether a click landed on the armed button.
		armable.put(id, button);
		return content(button);
	}

	private void resetEditedStyle() {
		// The working copy becomes the normalized defaults; Save still decides whether this
		// sticks.
		editedStyles.put(editing, defaults(editing));
		colorTarget = null;
		rebuild();
	}

	/** The Styles tab's preview panel: the edited style's slot, its name and the reset button. */
	private int addPreview(int panelLeft, int y) {
		int center = panelLeft + PANEL_WIDTH / 2;
		y = panelLines(text("ui.preview"), ACCENT_COLOR, null, center, y + 2)
			+ PANEL_TITLE_HEIGHT - PANEL_LINE_HEIGHT - 2;

		// Captured so the drawn slot stays the style this layout was built for.
		FavoriteStyle shown = editing;
		// The slot drawn at 4x.
		content(new UiWidget() {
			@Override
			public void render(UiContext ctx) {
				// Draws the style's slot at 4x into its 72-pixel square.
				UiStylePicker.drawSlot(ctx.graphics, shown, this.x, this.y, UiStylePicker.SLOT_SCALE);
			}
		}).bounds(center - 36, y, UiStylePicker.SIZE, UiStylePicker.SIZE);
		y += 76;

		y = panelLines(Component.translatable(shown.langKey()), 0xA0A0A0, null, center, y) + LABEL_INSET;

		// Reset is on only while the working copy differs from the defaults, and it needs two
		// presses.
		armedButton(RESET_STYLE, "ui.reset_style", this::resetEditedStyle).active(() -> !editedStyles.get(editing).sameAs(defaults(editing)))
			.bounds(center - CUSTOMIZE_WIDTH / 2, y, CUSTOMIZE_WIDTH, UiButton.HEIGHT)
			.description(text("ui.reset_style"), text("ui.desc.reset_style"));
		return y + UiButton.HEIGHT;
	}

	/**
	 * The layer list. Everything a layer has is on its row.
	 */
	private int addLayers(StyleSettings settings, int contentLeft, int contentRight, int y) {
		// A style without an icon gets only the background row, which then has no toggle.
		boolean iconless = !editing.hasIcon();
		y = section(text("ui.layers_title"), y);
		if (!iconless) {
			y = leftLines(text("ui.layers_hint"), 0xA0A0A0, contentLeft + LABEL_INSET, y, contentRight - contentLeft - 2 * LABEL_INSET) + 2;

			// These bounds feed dragLayer and the drop line.
			layersTop = y;
			layersLeft = contentLeft;
			layersRight = contentRight;
			// Rows follow layerOrder from the top, each ROW_HEIGHT tall, so a gap index times
			// ROW_HEIGHT from layersTop is a row boundary.
			for (Layer layer : layerOrder(editing, settings)) {
				layerRow(settings, layer, contentLeft, contentRight, y);
				y += ROW_HEIGHT;
			}
			// A line between the reorderable layers and the background row.
			rules.add(new int[]{contentLeft, y + 2, contentRight});
			y += 5;
		}

		backgroundRow(settings, iconless, contentLeft, contentRight, y);
		y += ROW_HEIGHT;

		// The warning shows while any toggle is locked because turning it off would leave the
		// style drawing nothing.
		if (!iconless
			&& (locked(settings, Layer.DYEABLE) || locked(settings, Layer.FIXED) || backgroundLocked(settings))) {
			y = leftLines(text("ui.locked_warning"), 0xFFFF55, contentLeft + LABEL_INSET, y + 2, contentRight - contentLeft - 2 * LABEL_INSET) + 2;
		}

		// Only where the picker is for a layer that is on: an iconless style has no dyeable layer.
		boolean colorOpen = colorTarget == ColorTarget.BACKGROUND ? settings.backgroundEnabled
			: settings.dyeableEnabled && !iconless;
		// A dyeable or gradient picker needs the dyeable layer on and an icon; a background picker
		// needs the background on. Otherwise colorTarget stays set but no picker is drawn.
		if (colorTarget != null && colorOpen) y = addColorPicker(settings, contentLeft, contentRight, y + 4);
		return y;
	}

	/** Left-aligned wrapped text. */
	private int leftLines(Component text, int color, int left, int y, int maxWidth) {
		// Each wrapped line becomes its own PanelText, 10 pixels apart; the returned y is under
		// the last line.
		for (FormattedText line : font.getSplitter().splitLines(text, maxWidth, Style.EMPTY)) {
			MutableComponent part = Component.literal(line.getString());
			panelTexts.add(new PanelText(() -> part, left, y, color, false, null));
			y += PANEL_LINE_HEIGHT;
		}
		return y;
	}

	/**
	 * The top-to-bottom order of the style's layers with the item among them. Only layers the style
	 * has are listed.
	 */
	private static List<Layer> layerOrder(FavoriteStyle style, StyleSettings settings) {
		// Example: dyeable above the item, fixed below it, and fixed not above dyeable give
		// DYEABLE, ITEM, FIXED.
		List<Layer> icons = settings.staticAboveDyeable
			? List.of(Layer.FIXED, Layer.DYEABLE) : List.of(Layer.DYEABLE, Layer.FIXED);
		ArrayList<Layer> order = new ArrayList<>();
		// Layers above the item come first in icons order, then ITEM, then those below. Layers the
		// style lacks are left out.
		for (Layer layer : icons) if (present(style, layer) && aboveItem(settings, layer)) order.add(layer);
		order.add(Layer.ITEM);
		for (Layer layer : icons) if (present(style, layer) && !aboveItem(settings, layer)) order.add(layer);
		return order;
	}

	/**
	 * Whether the style has the layer; ITEM is always there.
	 */
	private static boolean present(FavoriteStyle style, Layer layer) {
		return switch (layer) {
			case DYEABLE -> style.has(IconLayer.DYEABLE);
			case FIXED -> style.has(IconLayer.FIXED);
			case ITEM -> true;
		};
	}

	private static boolean aboveItem(StyleSettings settings, Layer layer) {
		return layer == Layer.DYEABLE ? settings.dyeableAboveItem : settings.staticAboveItem;
	}

	/** Locked when the layer is on and turning it off would leave the style showing nothing. */
	private static boolean locked(StyleSettings settings, Layer layer) {
		boolean enabled = layer == Layer.DYEABLE ? settings.dyeableEnabled : settings.staticEnabled;
		// The layer's own flag is passed as off, so the check asks whether the rest would still
		// show something.
		return enabled && !StyleSettings.showsAnything(settings.iconEnabled,
			settings.dyeableEnabled && layer != Layer.DYEABLE, settings.staticEnabled && layer != Layer.FIXED,
			settings.backgroundEnabled);
	}

	/** Background locked when it's the only visible layer and enabled. */
	private static boolean backgroundLocked(StyleSettings settings) {
		// The same test with the background passed as off.
		return settings.backgroundEnabled && !StyleSettings.showsAnything(settings.iconEnabled,
			settings.dyeableEnabled, settings.staticEnabled, false);
	}

	/** Left edge of a layer row's opacity slider. */
	private int opacityX(int contentRight) {
		// From the right: the shadow toggle, CONTENT_PADDING, then the slider.
		return shadowX(contentRight) - CONTENT_PADDING - opacityWidth();
	}

	/** Left edge of a layer row's shadow toggle; compact rows drop the "Shadow" label. */
	private int shadowX(int contentRight) {
		int labelSpace = compactLayers ? 0 : LABEL_INSET + font.width(text("ui.shadow"));
		// The shadow toggle is 30 wide; full rows also keep room after it for the Shadow label.
		return contentRight - UiToggle.WIDTH - labelSpace;
	}

	private int opacityWidth() {
		return compactLayers ? COMPACT_OPACITY_WIDTH : OPACITY_WIDTH;
	}

	private Component opacityLabel(int value) {
		return Component.translatable(key(compactLayers ? "ui.opacity_short" : "ui.opacity"), value);
	}

	/** What a layer row needs, full or compact. */
	private int layersWidth(boolean compact) {
		// Compact rows count the name at its minimum width; full rows count the widest layer name.
		int label = compact ? MIN_LAYER_NAME_WIDTH : Math.max(font.width(text("ui.layer.dyeable")),
			Math.max(font.width(text("ui.layer.fixed")), font.width(text("ui.layer.background"))));
		int opacity = compact ? COMPACT_OPACITY_WIDTH : OPACITY_WIDTH;
		int shadow = UiToggle.WIDTH + (compact ? 0 : LABEL_INSET + font.width(text("ui.shadow")));
		// Used by addStyles to choose compact rows and to decide whether the preview fits beside.
		return 52 + label + 4 + 12 + 6 + 20 + 3 + opacity + 6 + shadow;
	}

	private int styleBarWidth() {
		return font.width(text("ui.style")) + LABEL_GAP + STYLE_DROPDOWN_WIDTH + TAB_GAP + ACTIVE_BUTTON_WIDTH;
	}

	/** The label cut to {@code room} pixels with a trailing ellipsis when it does not fit. */
	private Component fitLabel(Component label, int room) {
		// A label that fits comes back unchanged.
		if (font.width(label) <= room) return label;
		String ellipsis = "...";
		// Example: in 50 pixels with "..." measuring 9, the text is cut to what fits in 41 and the
		// dots are appended.
		return Component.literal(font.plainSubstrByWidth(label.getString(), Math.max(0, room - font.width(ellipsis))) + ellipsis);
	}

	/** Room for a layer row's label, from its x to clear of the swatch before the opacity slider. */
	private int labelSpace(int contentRight, int labelX) {
		// Room from labelX to the dyeable swatch left of the slider, less margins and a 12-pixel
		// allowance; it is used to cut layer names.
		return opacityX(contentRight) - TAB_GAP - 20 - CONTENT_PADDING - labelX - 12 - LABEL_INSET;
	}

	private void layerRow(StyleSettings settings, Layer layer, int contentLeft, int contentRight, int y) {
		// The grip drives the drag: pressing starts it, moving updates the gap, and releasing
		// drops.
		UiGrip grip = new UiGrip(() -> startLayerDrag(layer), this::dragLayer, this::dropLayer);
		grip.bounds(contentLeft, y, GRIP_WIDTH, ROW_HEIGHT);
		grip.description(text("ui.layers_title"), text("ui.desc.layer_drag"));
		int controlX = contentLeft + GRIP_WIDTH + 2;
		// The label starts after the 30-wide toggle slot and padding.
		int labelX = controlX + UiToggle.WIDTH + CONTENT_PADDING;

		// The item row has only the grip, its label and a sample item drawn where a toggle would
		// be.
		if (layer == Layer.ITEM) {
			Component name = text("ui.layer.item");
			content(new UiLabel(name, grip)).bounds(contentLeft, y, contentRight - contentLeft, ROW_HEIGHT)
				.description(name, text("ui.desc.layer.item"));
			content(grip);
			class SampleItem extends UiWidget {
				@Override
				public void render(UiContext ctx) {
					UiDraw.blit(ctx.graphics, SAMPLE_ITEM, x, this.y, 0, 0, ITEM_SIZE, ITEM_SIZE, ITEM_SIZE, ITEM_SIZE, UiDraw.WHITE);
				}
			}
			content(new SampleItem()).bounds(controlX + 7, y + 3, ITEM_SIZE, ITEM_SIZE);
			// The item row never shows the changed marker or dims.
			rows.add(new Row(name, grip, contentLeft, contentRight, y, labelX, () -> false, () -> false));
			return;
		}

		boolean dyeable = layer == Layer.DYEABLE;
		Component name = text(dyeable ? "ui.layer.dyeable" : "ui.layer.fixed");
		Component tip = text(dyeable ? "ui.desc.layer.dyeable" : "ui.desc.layer.fixed");
		BooleanSupplier enabled = () -> dyeable ? settings.dyeableEnabled : settings.staticEnabled;
		// The lock is read once at build time. Every toggle here rebuilds on change, which keeps
		// the lock current.
		boolean lockedNow = locked(settings, layer);

		content(new UiLabel(name, grip)).bounds(contentLeft, y, contentRight - contentLeft, ROW_HEIGHT)
			.description(name, tip);
		content(grip);

		// Toggling rebuilds because the other toggles' locks depend on this one.
		UiToggle toggle = new UiToggle(enabled, value -> {
			if (dyeable) {
				settings.dyeableEnabled = value;
			} else {
				settings.staticEnabled = value;
			}
			rebuild();
		}).locked(() -> lockedNow);
		toggle.position(controlX, y + 3);
		toggle.description(name, lockedNow ? text("ui.desc.layer_locked") : tip);
		content(toggle);

		int opacityLeft = opacityX(contentRight);
		if (dyeable) {
			// Only the dyeable layer has a colour. Its swatch also shows the gradient end while
			// the gradient is on, and it toggles the picker.
			content(UiSwatch.button(() -> settings.dyeableColor, () -> openColor(ColorTarget.DYEABLE, settings.dyeableColor))
				.active(enabled).gradient(() -> settings.gradientColor, () -> settings.gradientEnabled))
				.position(opacityLeft - TAB_GAP - 20, y + 1)
				.description(text("ui.layer_color"), text("ui.desc.layer_color"));
		}

		// Opacity writes straight into the working copy without a rebuild; the previews read it
		// live.
		content(new UiSlider(0, 100, () -> dyeable ? settings.dyeableOpacityPercent : settings.staticOpacityPercent, value -> {
			if (dyeable) {
				settings.dyeableOpacityPercent = value;
			} else {
				settings.staticOpacityPercent = value;
			}
		}, this::opacityLabel).active(enabled)).bounds(opacityLeft, y + 1, opacityWidth(), 20)
			.description(text("layer_opacity"), text("ui.desc.layer_opacity"));

		Component shadow = text("ui.shadow");
		int toggleX = shadowX(contentRight);
		content(new UiToggle(() -> dyeable ? settings.dyeableShadowEnabled : settings.staticShadowEnabled, value -> {
			if (dyeable) {
				settings.dyeableShadowEnabled = value;
			} else {
				settings.staticShadowEnabled = value;
			}
		}).active(enabled)).position(toggleX, y + 3)
			.description(text("layer_shadow"), text("ui.desc.layer_shadow"));
		// Compact rows drop the Shadow label to save width.
		if (!compactLayers) {
			panelTexts.add(new PanelText(() -> shadow, toggleX + UiToggle.WIDTH + LABEL_INSET, y + 7, UiContext.TEXT, false, null, () -> !enabled.getAsBoolean()));
		}

		// The row label is cut to labelSpace. modified compares this layer's fields with the
		// initial settings, and the row dims while the layer is off.
		rows.add(new Row(fitLabel(name, labelSpace(contentRight, labelX)), grip, contentLeft, contentRight, y, labelX, () -> layerUnsaved(settings, layer), () -> !enabled.getAsBoolean()));
	}

	/**
	 * The background row: colour and opacity, plus an on/off toggle when the style has an icon.
	 */
	private void backgroundRow(StyleSettings settings, boolean iconless, int contentLeft, int contentRight, int y) {
		Component name = text("ui.layer.background");
		Component tip = text("ui.desc.layer.background");
		int controlX = contentLeft + GRIP_WIDTH + 2;
		BooleanSupplier enabled = () -> settings.backgroundEnabled;
		// The swatch and slider line up with the layer rows above.
		int opacityLeft = opacityX(contentRight);
		UiSwatch swatch = UiSwatch.button(() -> settings.backgroundColor,
			() -> openColor(ColorTarget.BACKGROUND, settings.backgroundColor)).active(enabled);
		swatch.position(opacityLeft - TAB_GAP - 20, y + 1);
		swatch.description(text("background_color"), text("ui.desc.layer_color"));
		content(new UiLabel(name, swatch)).bounds(contentLeft, y, contentRight - contentLeft, ROW_HEIGHT)
			.description(name, tip);

		// Without an icon it is the only thing the style draws, so it has no toggle.
		UiWidget anchor = swatch;
		// The toggle exists only when the style has an icon, and then becomes the row's anchor.
		if (!iconless) {
			boolean lockedNow = backgroundLocked(settings);
			UiToggle toggle = new UiToggle(enabled, value -> {
				settings.backgroundEnabled = value;
				rebuild();
			}).locked(() -> lockedNow);
			toggle.position(controlX, y + 3);
			toggle.description(name, lockedNow ? text("ui.desc.layer_locked") : tip);
			content(toggle);
			anchor = toggle;
		}
		content(swatch);

		content(new UiSlider(0, 100, () -> settings.backgroundOpacityPercent,
			value -> settings.backgroundOpacityPercent = value, this::opacityLabel).active(enabled))
			.bounds(opacityLeft, y + 1, opacityWidth(), 20)
			.description(text("background_opacity"), text("ui.desc.layer_opacity"));

		// The label x matches the layer rows, keeping a gap where an iconless style has no toggle.
		int labelX = controlX + UiToggle.WIDTH + CONTENT_PADDING;
		rows.add(new Row(fitLabel(name, labelSpace(contentRight, labelX)), anchor, contentLeft, contentRight, y, labelX, () -> backgroundUnsaved(settings), () -> !enabled.getAsBoolean()));
	}

	private boolean layerUnsaved(StyleSettings current, Layer layer) {
		// Compared with the initial copy of the edited style. The dyeable layer's check includes
		// the gradient fields, since its picker edits them.
		StyleSettings saved = initialStyles.get(editing);
		if (layer == Layer.DYEABLE) {
			return current.dyeableEnabled != saved.dyeableEnabled || current.dyeableColor != saved.dyeableColor
				|| current.dyeableAboveItem != saved.dyeableAboveItem
				|| current.dyeableOpacityPercent != saved.dyeableOpacityPercent
				|| current.dyeableShadowEnabled != saved.dyeableShadowEnabled
				|| current.gradientEnabled != saved.gradientEnabled || current.gradientColor != saved.gradientColor
				|| current.gradientDirection != saved.gradientDirection;
		}
		// The fixed layer also owns the fixed-above-dyeable flag.
		return current.staticEnabled != saved.staticEnabled || current.staticAboveItem != saved.staticAboveItem
			|| current.staticOpacityPercent != saved.staticOpacityPercent
			|| current.staticShadowEnabled != saved.staticShadowEnabled
			|| current.staticAboveDyeable != saved.staticAboveDyeable;
	}

	private boolean backgroundUnsaved(StyleSettings current) {
		StyleSettings saved = initialStyles.get(editing);
		// Only the background's own three fields count.
		return current.backgroundEnabled != saved.backgroundEnabled || current.backgroundColor != saved.backgroundColor
			|| current.backgroundOpacityPercent != saved.backgroundOpacityPercent;
	}

	/** Starts dragging a layer row; the gap it will drop into follows the cursor's height. */
	private void startLayerDrag(Layer layer) {
		draggedLayer = layer;
		dropGap = -1;
	}

	private void dragLayer(double mouseY) {
		int layerCount = layerOrder(editing, editedStyles.get(editing)).size();
		// Example: layersTop 100 and the cursor at 150 give round(50 / 22) = 2, the gap under the
		// second row; it is clamped to 0..row count.
		dropGap = Math.max(0, Math.min(layerCount, (int) Math.round((mouseY - layersTop) / ROW_HEIGHT)));
	}

	/** Moves the dragged layer into the gap; a gap beside its own position changes nothing. */
	private void dropLayer() {
		StyleSettings settings = editedStyles.get(editing);
		ArrayList<Layer> order = new ArrayList<>(layerOrder(editing, settings));
		Layer dragged = draggedLayer;
		int fromIndex = order.indexOf(dragged);
		// The gap is read before the drag state is cleared, so every exit below leaves no drag
		// behind.
		int gapIndex = dropGap;
		draggedLayer = null;
		dropGap = -1;
		if (fromIndex < 0 || gapIndex < 0 || gapIndex == fromIndex || gapIndex == fromIndex + 1) return;

		order.remove(fromIndex);
		// Example: DYEABLE, ITEM, FIXED with DYEABLE dropped into gap 2 removes it and inserts it
		// at index 1, giving ITEM, DYEABLE, FIXED.
		order.add(gapIndex > fromIndex ? gapIndex - 1 : gapIndex, dragged);
		int item = order.indexOf(Layer.ITEM);
		// Layers the style does not have are not in the order and keep their flags.
		int dyeable = order.indexOf(Layer.DYEABLE);
		int fixed = order.indexOf(Layer.FIXED);
		// Positions are turned back into the three flags; layers the style lacks keep theirs.
		if (dyeable >= 0) settings.dyeableAboveItem = dyeable < item;
		if (fixed >= 0) settings.staticAboveItem = fixed < item;
		if (dyeable >= 0 && fixed >= 0) settings.staticAboveDyeable = fixed < dyeable;
		// A click sounds only when the order changed.
		UiButton.playClick();
		rebuild();
	}

	/** True only while the gap would actually change the order, so a self-drop draws nothing. */
	private boolean showsDropLine() {
		if (draggedLayer == null || dropGap < 0) return false;
		int from = layerOrder(editing, editedStyles.get(editing)).indexOf(draggedLayer);
		// Gaps just above or below the dragged row leave it in place, so no line is drawn for
		// them.
		return dropGap != from && dropGap != from + 1;
	}

	/** Toggles the picker for the clicked target. The dyeable swatch also closes a picker open on
	 *  the gradient's end colour. */
	private void openColor(ColorTarget target, int color) {
		boolean closesGradient = target == ColorTarget.DYEABLE && colorTarget == ColorTarget.GRADIENT;
		// Clicking the open target's swatch again closes the picker; the dyeable swatch also
		// closes a gradient picker. Any other target opens.
		colorTarget = colorTarget == target || closesGradient ? null : target;
		// The hex draft restarts at the clicked colour.
		hexDraft = hex(color);
		rebuild();
	}

	private void selectColor(ColorTarget target, int color) {
		// Unlike openColor, this always opens on the target.
		colorTarget = target;
		hexDraft = hex(color);
		rebuild();
	}

	/**
	 * The gradient row: on/off, the start and end swatches, and the direction.
	 */
	private int addGradientRow(StyleSettings settings, int contentInnerLeft, int contentInnerRight, int y) {
		// The gradient row inside the picker: the on/off toggle, swatches for the start and end
		// colours, and the direction dropdown.
		Component name = text("ui.gradient");
		BooleanSupplier on = () -> settings.gradientEnabled;
		panelTexts.add(new PanelText(() -> name, contentInnerLeft, y + CONTENT_PADDING, UiContext.TEXT, false, null, () -> false));
		int toggleX = contentInnerLeft + font.width(name) + LABEL_GAP;
		UiToggle toggle = new UiToggle(on, value -> {
			settings.gradientEnabled = value;
			// Turning the gradient off while editing its end colour goes back to the start colour.
			if (!value && colorTarget == ColorTarget.GRADIENT) selectColor(ColorTarget.DYEABLE, settings.dyeableColor);
			else rebuild();
		});
		// The toggle follows the name, LABEL_GAP past its text.
		toggle.position(toggleX, y + 2);
		toggle.description(name, text("ui.desc.gradient"));
		content(toggle);

		// 38 pixels clear the 30-wide toggle plus 8.
		int swatchX = toggleX + 38;
		content(UiSwatch.button(() -> settings.dyeableColor, () -> selectColor(ColorTarget.DYEABLE, settings.dyeableColor))
			.active(on).highlighted(() -> colorTarget == ColorTarget.DYEABLE)).position(swatchX, y)
			.description(text("ui.gradient_start"), text("ui.desc.gradient_color"));
		swatchX += 20 + TAB_GAP;
		content(UiSwatch.button(() -> settings.gradientColor, () -> selectColor(ColorTarget.GRADIENT, settings.gradientColor))
			.active(on).highlighted(() -> colorTarget == ColorTarget.GRADIENT)).position(swatchX, y)
			.description(text("ui.gradient_end"), text("ui.desc.gradient_color"));

		int dropdownX = swatchX + 28;
		Component direction = text("ui.gradient_direction");
		// The direction dropdown is right-aligned and takes up to 170 of what is left after the
		// swatches.
		int dropdownWidth = Math.min(CONTROL_WIDTH, contentInnerRight - dropdownX);
		UiDropdown<GradientDirection> dropdown = new UiDropdown<>(() -> List.of(GradientDirection.values()),
			value -> text("ui.gradient_direction." + lower(value)), () -> settings.gradientDirection,
			value -> settings.gradientDirection = value).active(on);
		dropdown.bounds(contentInnerRight - dropdownWidth, y, dropdownWidth, UiButton.HEIGHT);
		dropdown.description(direction, text("ui.desc.gradient_direction"));
		content(dropdown);
		return y + 20 + LABEL_GAP / 2;
	}

	/**
	 * The colour editor panel: a heading with Default and Done, the gradient row for icon colours,
	 * the dye chips, and a hex field.
	 */
	private int addColorPicker(StyleSettings settings, int contentLeft, int contentRight, int y) {
		int panelYTop = y;
		int contentInnerLeft = contentLeft + CONTENT_PADDING;
		int contentInnerRight = contentRight - CONTENT_PADDING;
		y += CONTENT_PADDING;

		// The heading names the target; the dyeable colour is called the gradient start while the
		// gradient is on.
		Component target = text(switch (colorTarget) {
			case DYEABLE -> settings.gradientEnabled ? "ui.gradient_start" : "ui.layer.dyeable";
			case GRADIENT -> "ui.gradient_end";
			case BACKGROUND -> "ui.layer.background";
		});
		MutableComponent heading = Component.translatable(key("ui.color_title"), target);
		int doneWidth = Math.max(PICKER_BUTTON_WIDTH, font.width(text("ui.done")) + PICKER_BUTTON_TEXT_PADDING);
		int resetWidth = Math.max(PICKER_BUTTON_WIDTH, font.width(text("ui.default_color")) + PICKER_BUTTON_TEXT_PADDING);
		// The buttons go beside the title while both fit, below it otherwise.
		boolean besideTitle = font.width(heading) + LABEL_GAP + resetWidth + TAB_GAP + doneWidth
			<= contentInnerRight - contentInnerLeft;
		// Example: a 120-wide heading with two 60-wide buttons needs 120 + 8 + 60 + 3 + 60 = 251
		// pixels inside the panel to keep them on one line.
		panelTexts.add(new PanelText(() -> heading, contentInnerLeft, y + CONTENT_PADDING, UiContext.TEXT, false, null));
		// Below the title, the buttons drop one line.
		if (!besideTitle) y += 20;
		content(new UiButton(() -> text("ui.done"), () -> { colorTarget = null; rebuild(); }))
			.bounds(contentInnerRight - doneWidth, y, doneWidth, UiButton.HEIGHT);
		// Default sets the target back to the style's default colour and rewrites the hex.
		content(new UiButton(() -> text("ui.default_color"), () -> setColor(settings, defaultColor(), true)))
			.bounds(contentInnerRight - doneWidth - TAB_GAP - resetWidth, y, resetWidth, UiButton.HEIGHT)
			.description(text("ui.default_color"), text("ui.desc.default_color"));
		y += 24;

		// The background has no gradient.
		if (colorTarget != ColorTarget.BACKGROUND) y = addGradientRow(settings, contentInnerLeft, contentInnerRight, y);

		int step = 16;
		// Chip columns fit left of the hex field. Example: 200 inside gives (200 - 64 - 6 + 2) /
		// 16 = 8, so two lines of eight.
		int columns = Math.max(1, Math.min(DYE_COLORS.length,
			(contentInnerRight - contentInnerLeft - HEX_WIDTH - PICKER_PADDING + CHIP_GAP) / step));
		int rows = (DYE_COLORS.length + columns - 1) / columns;
		for (int i = 0; i < DYE_COLORS.length; i++) {
			int color = DYE_COLORS[i];
			content(UiSwatch.chip(() -> color, () -> setColor(settings, color, true)))
				.position(contentInnerLeft + i % columns * step, y + i / columns * step)
				.description(Component.translatable("color.minecraft." + DYE_NAMES[i]), text("ui.desc.dye_color"));
		}

		// The hex field starts 4 pixels right of the last chip column.
		int hexLeft = contentInnerLeft + columns * step + 4;
		UiTextField hex = new UiTextField(() -> hexDraft, value -> {
			hexDraft = value;
			int typed = parseHex(value);
			// A typed value writes through without retyping the draft, so the field keeps the
			// user's own text, such as lowercase digits.
			if (typed >= 0) setColor(settings, typed, false);
		}, HEX_DIGITS + 1).allowed(ch -> ch == '#' || Character.digit(ch, 16) >= 0)
			.valid(value -> parseHex(value) >= 0);
		hex.bounds(hexLeft, y, HEX_WIDTH, 20);
		hex.description(text("ui.hex_color"), text("ui.desc.hex_color"));
		content(hex);
		// The panel is as tall as the chips or the 20-pixel field, whichever is taller.
		y += Math.max(rows * step - CHIP_GAP, 20) + CONTENT_PADDING;
		panels.add(new int[]{contentLeft, panelYTop, contentRight, y});
		return y;
	}

	/** Writes the colour to the picker's target; the hex draft is rewritten only when asked, so
	 *  typing into the field is not overwritten. */
	private void setColor(StyleSettings settings, int color, boolean retype) {
		// colorTarget must be set, as it is whenever the picker that calls this is shown.
		switch (colorTarget) {
			case DYEABLE -> settings.dyeableColor = color;
			case GRADIENT -> settings.gradientColor = color;
			case BACKGROUND -> settings.backgroundColor = color;
		}
		// Chips and Default retype; typing in the field does not.
		if (retype) hexDraft = hex(color);
	}

	private int defaultColor() {
		// The default comes from the normalized defaults, the same ones the reset button compares
		// against.
		StyleSettings defaults = defaults(editing);
		return switch (colorTarget) {
			case DYEABLE -> defaults.dyeableColor;
			case GRADIENT -> defaults.gradientColor;
			case BACKGROUND -> defaults.backgroundColor;
		};
	}

	private static String hex(int color) {
		// Example: 0x80C71F becomes #80C71F; anything above 24 bits is masked off.
		return String.format(Locale.ROOT, "#%06X", color & 0xFFFFFF);
	}

	private static int parseHex(String value) {
		// Example: #80c71f and 80C71F both give 0x80C71F; #80C71 is too short and gives -1. Six
		// hex digits never make a negative int, so -1 is a clear invalid marker.
		String digits = value.startsWith("#") ? value.substring(1) : value;
		if (digits.length() != HEX_DIGITS) return -1;
		try {
			return Integer.parseInt(digits, 16);
		} catch (NumberFormatException ignored) {
			return -1;
		}
	}

	/**
	 * Records a section title for renderScreen and returns the y under it.
	 */
	private int section(Component title, int y) {
		sections.add(new Section(title, y));
		return y + SECTION_HEIGHT;
	}

	private <T extends Enum<T>> int dropdownRow(UiOption<T> option, List<T> values, String keyBase,
		String description, int contentLeft, int contentRight, int y) {
		return dropdownRow(option, values, keyBase, description, contentLeft, contentRight, y, option::set);
	}

	/** {@code set} lets a row do more than set its option, as the HUD's theme does. */
	private <T extends Enum<T>> int dropdownRow(UiOption<T> option, List<T> values, String keyBase,
		String description, int contentLeft, int contentRight, int y, Consumer<T> set) {
		Component label = text(keyBase);
		// The control fills what is left after the label, inset, gap and reset button, clamped to
		// 100..170.
		int controlWidth = Math.max(MIN_CONTROL_WIDTH, Math.min(CONTROL_WIDTH,
			contentRight - contentLeft - LABEL_INSET - font.width(label) - LABEL_GAP - TAB_GAP - 20));
		// Right-aligned against the reset button.
		int left = contentRight - 20 - TAB_GAP - controlWidth;
		UiDropdown<T> dropdown = new UiDropdown<>(() -> values, value -> text(keyBase + "." + lower(value)),
			option::get, set);
		dropdown.bounds(left, y + 1, controlWidth, UiButton.HEIGHT);
		describe(dropdown, label, description);
		content(dropdown);
		addRow(option, label, dropdown, contentLeft, contentRight, y);
		return y + ROW_HEIGHT;
	}

	/**
	 * A toggle row whose toggle only sets the option.
	 */
	private int toggleRow(UiOption<Boolean> option, String keyBase, String description, int contentLeft, int contentRight, int y) {
		return toggleRow(option, keyBase, description, contentLeft, contentRight, y, option::set);
	}

	/** The label of the row at a given height. */
	private Component rowLabel(int y) {
		// The first row at exactly that y, or an empty label when none is there.
		for (Row row : rows) if (row.y() == y) return row.label();
		return Component.empty();
	}

	/** Describes every non-button widget in the row at {@code y}, titled with the row's label. */
	private void describeRow(int y, Component text) {
		// Matches every widget whose top lies between y and y + 22, leaving buttons such as the
		// reset icon alone.
		for (UiWidget widget : widgets) if (widget.y() <= y + ROW_HEIGHT && widget.y() >= y && !(widget instanceof UiButton)) {
			widget.description(rowLabel(y), text);
		}
	}

	/** {@code set} lets a row do more than set its option, as the Protection tab's on/off does. */
	private int toggleRow(UiOption<Boolean> option, String keyBase, String description, int contentLeft, int contentRight, int y, Consumer<Boolean> set) {
		Component label = text(keyBase);
		// The toggle is 30 wide, right-aligned against the reset button.
		int controlX = contentRight - 20 - TAB_GAP - UiToggle.WIDTH;
		UiToggle toggle = new UiToggle(option::get, set);
		toggle.position(controlX, y + 3);
		describe(toggle, label, description);
		content(toggle);
		addRow(option, label, toggle, contentLeft, contentRight, y);
		return y + ROW_HEIGHT;
	}

	private void describe(UiWidget control, Component label, String description) {
		// A null key leaves the control without a description.
		if (description != null) control.description(label, text("ui.desc." + description));
	}

	/**
	 * The usual row, whose reset button resets the option itself.
	 */
	private void addRow(UiOption<?> option, Component label, UiWidget control, int contentLeft, int contentRight, int y) {
		addRow(option, label, control, contentLeft, contentRight, y, option::reset);
	}

	private void addRow(UiOption<?> option, Component labelComponent, UiWidget control, int contentLeft, int contentRight, int y, Runnable reset) {
		// The reset icon follows isModified, while the row's changed marker follows isUnsaved, so
		// the two can differ.
		content(UiButton.icon(UiIcon.RESET, reset).active(option::isModified)).position(contentRight - 20, y + 1);
		// The label spans the row short of the reset button and is tied to the row's control.
		content(new UiLabel(labelComponent, control)).bounds(contentLeft, y, contentRight - contentLeft - 20, ROW_HEIGHT);
		rows.add(new Row(labelComponent, control, contentLeft, contentRight, y, MARGIN + LABEL_INSET, option::isUnsaved, () -> false));
	}

	/**
	 * Writes everything at once and closes: the presets when changed, copies of the styles, every
	 * option, then one config save.
	 */
	private void save() {
		// Nothing writes while a keep field holds an invalid number.
		if (hasKeepErrors()) return;
		// Presets are committed only when something about them changed.
		if (presetChanges() > 0) {
			// Every draft is committed in list order, with the shown preset's name passed along.
			ArrayList<ProtectPreset> saved = new ArrayList<>();
			for (PresetDraft draft : presetDrafts) saved.add(draft.toPreset());
			ProtectPresets.commit(saved, currentPreset.name);
		}
		// Copies go to the config, so the screen's working copies stay separate from it.
		editedStyles.forEach((style, settings) -> FavoriteItemsConfig.styles.put(style, settings.copy()));
		options.forEach(UiOption::apply);
		FavoriteItemsConfig.save();
		// leave sets the flag, so onClose closes without asking.
		leave();
	}

	/**
	 * Closes for real, past the unsaved-changes check; both Save and Discard end here.
	 */
	private void leave() {
		leaving = true;
		onClose();
	}

	@Override
	public void onClose() {
		// With changes pending and not leaving, the dialog opens instead of closing.
		if (!leaving && unsavedCount() > 0) {
			openUnsavedDialog();
			return;
		}

		// The previews stop reading this screen's working copies.
		StylePreviewRenderer.clearLive();
		super.onClose();
	}

	/**
	 * Opens the three-button dialog, centred, unless one is already up.
	 */
	private void openUnsavedDialog() {
		if (!modal.isEmpty()) return;
		dialogX = (width - DIALOG_WIDTH) / 2;
		dialogY = (height - DIALOG_HEIGHT) / 2;
		int buttonWidth = 72;
		int buttonY = dialogY + DIALOG_HEIGHT - DIALOG_PADDING - UiButton.HEIGHT;
		int buttonX = dialogX + DIALOG_PADDING;
		// Save and Discard both leave; Back only closes the dialog.
		modalButton(new UiButton(() -> text("ui.save"), this::save).active(() -> !hasKeepErrors()), buttonX, buttonY, buttonWidth);
		modalButton(new UiButton(() -> text("ui.discard"), this::leave), buttonX + buttonWidth + TAB_GAP, buttonY, buttonWidth);
		modalButton(new UiButton(() -> text("ui.back"), this::closeModal), buttonX + (buttonWidth + TAB_GAP) * 2, buttonY, buttonWidth);
	}

	/**
	 * Places a dialog button and adds it to the modal list, which also stops scrolling and
	 * scrollbar drags.
	 */
	private void modalButton(UiButton button, int x, int y, int width) {
		button.bounds(x, y, width, UiButton.HEIGHT);
		modal.add(button);
	}

	/**
	 * Draws the unsaved-changes dialog: a dimmed screen, the box, its title and the wrapped question.
	 */
	@Override
	protected void renderModal(UiContext ctx) {
		// The whole screen is dimmed before the box is drawn.
		ctx.fill(0, 0, width, height, 0x99000000);
		UiDraw.nineSlice(ctx.graphics, ctx.texture(UiPart.TEXT_FIELD), dialogX, dialogY, DIALOG_WIDTH, DIALOG_HEIGHT, UiDraw.WHITE);

		int centerX = dialogX + DIALOG_WIDTH / 2;
		ctx.centered(text("ui.unsaved_title"), centerX, dialogY + DIALOG_PADDING + 2, ctx.textAccent);
		// The count is read each frame, so it stays current while the dialog is open.
		MutableComponent question = Component.translatable(key("ui.unsaved_question"), unsavedCount());
		int questionY = dialogY + DIALOG_PADDING + 18;
		for (FormattedCharSequence line : font.split(question, DIALOG_WIDTH - 2 * DIALOG_PADDING)) {
			ctx.graphics.text(font, line, centerX - font.width(line) / 2, questionY, 0xFFFFFFFF, true);
			questionY += font.lineHeight + 1;
		}
	}

	/** Unsaved options, edited styles and preset changes. */
	private int unsavedCount() {
		int count = 0;
		// Counts each unsaved option and each style whose working copy differs from its initial
		// settings; a style set back to its initial values stops counting.
		for (UiOption<?> option : options) {
			if (option.isUnsaved()) count++;
		}
		for (FavoriteStyle style : FavoriteStyle.values()) {
			if (!editedStyles.get(style).sameAs(initialStyles.get(style))) count++;
		}
		return count + presetChanges();
	}

	@Override
	protected void renderScreen(UiContext ctx) {
		int viewTop = viewTop();
		int viewBottom = viewBottom();
		int footerY = height - FOOTER_HEIGHT;

		// The list background covers the content band between header and footer.
		UiMenu.listBackground(ctx.graphics, 0, viewTop, width, viewBottom, 0);
		int separatorY = HEADER_HEIGHT - UiMenu.SEPARATOR_HEIGHT;
		// The separator is drawn on both sides of the tab bar but not under it.
		UiMenu.headerSeparator(ctx.graphics, 0, separatorY, tabBarLeft, false);
		UiMenu.headerSeparator(ctx.graphics, tabBarRight, separatorY, width, false);
		UiMenu.footerSeparator(ctx.graphics, 0, viewBottom, width);
		renderWidgets(ctx, false);
		// Everything drawn from here to disableScissor is clipped to the content band.
		ctx.graphics.enableScissor(0, viewTop, width, viewBottom);
		for (int[] panel : panels) ctx.fill(panel[0], panel[1], panel[2], panel[3], PANEL_BACKGROUND);
		for (int[] drawn : rules) ctx.fill(drawn[0], drawn[1], drawn[2], drawn[1] + 1, DIVIDER);
		for (Section section : sections) ctx.text(section.title(), MARGIN, section.y() + LABEL_INSET, ctx.textAccent);
		for (PanelText drawn : panelTexts) {
			Component value = drawn.text().get();
			int width = font.width(value);
			int left = drawn.centered() ? drawn.x() - width / 2 : drawn.x();
			// Dimming wins; ACCENT_COLOR is a marker replaced by the current text accent.
			int color = drawn.dim().getAsBoolean() ? UiContext.TEXT_DISABLED : drawn.color() == ACCENT_COLOR ? ctx.textAccent : drawn.color();
			ctx.text(value, left, drawn.y(), color);
			// The marker follows the text's right end.
			if (drawn.changed() != null && drawn.changed().isUnsaved()) ctx.icon(UiIcon.CHANGED, left + width + LABEL_INSET, drawn.y() - 2, UiContext.CHANGED);
		}
		if (dividerX >= 0) ctx.fill(dividerX, viewTop, dividerX + 1, viewBottom, DIVIDER);
		for (Row row : rows) {
			if (isHighlighted(row, ctx)) {
				// The highlight reaches 2 pixels past the row on each side and covers its full
				// height.
				ctx.fill(row.left() - ROW_HIGHLIGHT_OUTSET, row.y(), row.right() + ROW_HIGHLIGHT_OUTSET, row.y() + ROW_HEIGHT, ROW_HIGHLIGHT);
			}
			int labelY = row.y() + 7;
			ctx.text(row.label(), row.labelX(), labelY, row.dim().getAsBoolean() ? UiContext.TEXT_DISABLED : UiContext.TEXT);
			// The changed marker follows the label's right end.
			if (row.modified().getAsBoolean()) ctx.icon(UiIcon.CHANGED, row.labelX() + font.width(row.label()) + LABEL_INSET, row.y() + 5, UiContext.CHANGED);
		}
		for (ItemIcon icon : icons) UiDraw.blit(ctx.graphics, icon.texture(), icon.x(), icon.y(),
			0, 0, ITEM_SIZE, ITEM_SIZE, ITEM_SIZE, ITEM_SIZE, UiDraw.WHITE);
		// Widgets are drawn in a second pass after the rows, texts and icons.
		renderWidgets(ctx, true);
		if (showsDropLine()) {
			// The drop line sits on the boundary between rows at the chosen gap.
			int lineY = layersTop + dropGap * ROW_HEIGHT;
			ctx.fill(layersLeft, lineY - 1, layersRight, lineY + 1, 0xFF000000 | ctx.buttonAccent);
		}
		ctx.graphics.disableScissor();
		// Scrollbar and footer text are drawn after the scissor is lifted, so neither is clipped
		// to the content band.
		renderScrollbar(ctx, viewTop, viewBottom);
		renderFooterText(ctx, footerY);
	}

	/** Highlighted while a search flashes it, while its control is active, or while hovered. */
	private boolean isHighlighted(Row row, UiContext ctx) {
		// A flash wins. During a scrollbar drag nothing highlights, and while a widget is active
		// only its own row does.
		if (isFlashing(row)) return true;
		if (scrollbarDragging) return false;
		UiWidget active = activeWidget();
		if (active != null) return row.control() == active;
		return ctx.mouseY >= viewTop() && ctx.mouseY < viewBottom()
			&& ctx.mouseX >= row.left() - ROW_HIGHLIGHT_OUTSET && ctx.mouseX < row.right() + ROW_HIGHLIGHT_OUTSET
			&& ctx.mouseY >= row.y() && ctx.mouseY < row.y() + ROW_HEIGHT;
	}

	/** Drawn from the scroller slices: the track, then the thumb. */
	private void renderScrollbar(UiContext ctx, int viewTop, int viewBottom) {
		// With nothing to scroll, neither track nor thumb is drawn.
		if (maxScroll <= 0) return;

		int x = scrollbarX();
		int track = viewBottom - viewTop;
		UiDraw.nineSlice(ctx.graphics, ctx.texture(UiPart.SCROLLER_BACKGROUND), x, viewTop, SCROLLBAR_WIDTH, track, UiDraw.WHITE);
		UiDraw.nineSlice(ctx.graphics, ctx.texture(UiPart.SCROLLER), x, thumbY(), SCROLLBAR_WIDTH, thumbHeight(), UiDraw.WHITE);
	}

	/** The unsaved counter and the hovered widget's description, left of the footer buttons. */
	private void renderFooterText(UiContext ctx, int footerY) {
		int leftLimit = MARGIN;
		// Description text must stop before the footer buttons; the unsaved counter takes the
		// right end of that space.
		int rightLimit = footerButtonsLeft() - LABEL_GAP;

		int unsaved = unsavedCount();
		if (unsaved > 0) {
			MutableComponent text = Component.translatable(key("ui.unsaved"), unsaved);
			rightLimit -= font.width(text) + LABEL_GAP;
			// The counter sits just left of the buttons, 18 pixels into the footer.
			ctx.text(text, rightLimit + LABEL_GAP, footerY + 18, 0xFFFF55);
		}

		// A new hover restarts the description's auto-scroll.
		UiWidget hovered = hovered();
		// A new hover resets the scroll clock.
		if (hovered != lastDescribed) {
			lastDescribed = hovered;
			describedSince = System.currentTimeMillis();
		}
		// Widgets without a description text leave the footer empty.
		if (hovered == null || hovered.descriptionText() == null) return;

		int top = footerY + DESCRIPTION_PADDING;
		int viewHeight = height - DESCRIPTION_PADDING - top;
		ArrayList<FormattedCharSequence> lines = new ArrayList<>();
		lines.add(hovered.descriptionTitle().getVisualOrderText());
		// The wrap width never drops under 40.
		lines.addAll(font.split(hovered.descriptionText(), Math.max(40, rightLimit - leftLimit)));
		int lineHeight = font.lineHeight + 1;
		// Pixels by which the title plus description overflow the footer.
		int scrollable = lines.size() * lineHeight - viewHeight;
		// Text too tall for the footer scrolls down and back, pausing at each end.
		int shift = 0;
		if (scrollable > 0) {
			long time = System.currentTimeMillis() - describedSince;
			// Example: 20 pixels of overflow gives span 2400 and period (2500 + 2400) * 2 = 9800.
			// At 3700 ms the shift is (3700 - 2500) / 120 = 10; from 4900 to 7400 it holds at 20,
			// then it scrolls back.
			long span = (long) scrollable * DESCRIPTION_SPEED_MILLIS;
			long period = (DESCRIPTION_PAUSE_MILLIS + span) * 2;
			long phase = time % period;
			shift = phase < DESCRIPTION_PAUSE_MILLIS ? 0
				: phase < DESCRIPTION_PAUSE_MILLIS + span ? (int) ((phase - DESCRIPTION_PAUSE_MILLIS) / DESCRIPTION_SPEED_MILLIS)
				: phase < 2 * DESCRIPTION_PAUSE_MILLIS + span ? scrollable
				: scrollable - (int) ((phase - 2 * DESCRIPTION_PAUSE_MILLIS - span) / DESCRIPTION_SPEED_MILLIS);
		}
		// Clipped to the footer left of the buttons.
		ctx.graphics.enableScissor(leftLimit, footerY, rightLimit, height);
		for (int i = 0; i < lines.size(); i++) {
			int y = top + i * lineHeight - shift;
			// The first line, the title, is white; the rest is drawn in 0xA0A0A0.
			ctx.graphics.text(font, lines.get(i), leftLimit, y, 0xFF000000 | (i == 0 ? 0xFFFFFF : 0xA0A0A0), true);
		}
		ctx.graphics.disableScissor();
	}
}
