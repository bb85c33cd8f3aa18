/*
 * Adapter from the framework Menu interface to an ActionMenu. Every read and change goes straight
 * to menu.items, and actions, shortcuts and close are handed to ActionMenu itself. The resource-id
 * overloads resolve the title text and delegate to the CharSequence versions. As a result, all
 * adding paths end in the same exception.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import java.util.ArrayList;

/**
 * Presents an ActionMenu as a framework Menu. Items live in the ActionMenu, which makes none
 * itself, so the add methods are refused.
 */
public final class MenuWrapper implements Menu {
    public final Context context;
    public final ActionMenu menu;

    public MenuWrapper(Context context, ActionMenu menu) {
        this.context = context;
        this.menu = menu;
    }

    @Override
    public MenuItem add(CharSequence title) {
        throw new UnsupportedOperationException("ActionMenu items cannot be added here");
    }

    @Override
    public MenuItem add(int titleRes) {
        // Resolves the string first, so a bad resource id fails with the resource lookup error
        // before the unsupported one.
        return add(context.getText(titleRes));
    }

    @Override
    public MenuItem add(int groupId, int itemId, int order, CharSequence title) {
        return add(title);
    }

    @Override
    public MenuItem add(int groupId, int itemId, int order, int titleRes) {
        return add(context.getText(titleRes));
    }

    @Override
    public SubMenu addSubMenu(CharSequence title) {
        throw new UnsupportedOperationException("ActionMenu items cannot be added here");
    }

    @Override
    public SubMenu addSubMenu(int titleRes) {
        return addSubMenu(context.getText(titleRes));
    }

    @Override
    public SubMenu addSubMenu(int groupId, int itemId, int order, CharSequence title) {
        return addSubMenu(title);
    }

    @Override
    public SubMenu addSubMenu(int groupId, int itemId, int order, int titleRes) {
        return addSubMenu(context.getText(titleRes));
    }

    @Override
    public int addIntentOptions(int groupId, int itemId, int order, ComponentName caller, Intent[] specifics,
            Intent intent, int flags, MenuItem[] outSpecificItems) {
        throw new UnsupportedOperationException("ActionMenu items cannot be added here");
    }

    @Override
    public void removeItem(int id) {
        // Removes the item object that findItem returns, which can be a submenu item rather than a
        // member of menu.items.
        menu.items.remove(findItem(id));
    }

    @Override
    public void removeGroup(int groupId) {
        // Iterates a copy, so removing from menu.items inside the loop does not disturb the
        // iteration.
        for (MenuItem item : new ArrayList<>(menu.items)) {
            if (item.getGroupId() == groupId) {
                menu.items.remove(item);
            }
        }
    }

    @Override
    public void clear() {
        menu.items.clear();
    }

    @Override
    public void setGroupCheckable(int group, boolean checkable, boolean exclusive) {
        // Applies to every top-level item with this group id; items inside submenus are not
        // visited.
        for (MenuItem item : menu.items) {
            if (item.getGroupId() == group) {
                item.setCheckable(checkable);
            }
        }
    }

    @Override
    public void setGroupVisible(int group, boolean visible) {
        for (MenuItem item : menu.items) {
            if (item.getGroupId() == group) {
                item.setVisible(visible);
            }
        }
    }

    @Override
    public void setGroupEnabled(int group, boolean enabled) {
        for (MenuItem item : menu.items) {
            if (item.getGroupId() == group) {
                item.setEnabled(enabled);
            }
        }
    }

    @Override
    public boolean hasVisibleItems() {
        // Returns at the first visible item. An empty menu, or one whose items are all hidden,
        // gives false.
        for (MenuItem item : menu.items) {
            if (item.isVisible()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public MenuItem findItem(int id) {
        // Searches depth first, checking each top-level item before its submenu. For example, if
        // item 1 has a submenu holding id 5 and item 2 also has id 5, the submenu's item is
        // returned.
        for (MenuItem item : menu.items) {
            if (item.getItemId() == id) {
                return item;
            }
            if (item.hasSubMenu()) {
                MenuItem found = item.getSubMenu().findItem(id);
                if (found != null) {
                    return found;
                }
            }
        }
        // Reached only when no item at any depth has the id.
        return null;
    }

    @Override
    public int size() {
        return menu.items.size();
    }

    @Override
    public MenuItem getItem(int index) {
        return menu.items.get(index);
    }

    @Override
    public void close() {
        menu.close(true);
    }

    @Override
    public boolean performShortcut(int keyCode, KeyEvent event, int flags) {
        return menu.performShortcut(keyCode, event, flags);
    }

    @Override
    public boolean isShortcutKey(int keyCode, KeyEvent event) {
        // Compares the key's character with each item's alphabetic shortcut, ignoring case. For
        // example, a Shift+A event maps to 'a' and matches an item whose shortcut is 'A'.
        char key = Character.toLowerCase((char) event.getUnicodeChar());
        for (MenuItem item : menu.items) {
            // A key with no character never matches. This holds even against items without a
            // shortcut, whose shortcut character is also 0.
            if (key != 0 && Character.toLowerCase(item.getAlphabeticShortcut()) == key) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean performIdentifierAction(int id, int flags) {
        // Passes null as the popup argument, whereas MenuPopup.onItemClick passes itself.
        return menu.performItemAction(findItem(id), null, flags);
    }

    @Override
    public void setQwertyMode(boolean isQwerty) {
        // ActionMenu reads the keyboard type from the configuration each time.
    }
}
