/*
 * Builds a demo screen of three hard-coded partners, each with its own commands, backed by a
 * resource database that stores nothing. start() must run first: it registers the database,
 * creates the back and exit options and the partners, then shows the main list. Picking a partner
 * swaps in its command list, picking a command only queues an alert, and back returns to the main
 * list at the entry chosen last. Both screens share the list field and the root container, and
 * each is put on screen through showList on the display thread.
 */
package de.zendero.blueid.demo;

import de.zendero.blueid.client.utils.bwt.list.List;
import de.zendero.blueid.client.utils.bwt.list.Option;
import de.zendero.blueid.data.management.ResourceDB;
import de.zendero.core.data.Command;
import de.zendero.core.data.Partner;
import de.zendero.core.util.SystemUtils;
import de.zendero.core.util.activity.Startable;
import de.zendero.core.util.bwt.BAlert;
import de.zendero.core.util.bwt.BContainer;
import de.zendero.core.util.bwt.PopupQueue;
import de.zendero.core.util.bwt.StyleReader;
import de.zendero.core.util.bwt.event.BActionEvent;
import de.zendero.core.util.bwt.event.BActionListener;
import de.zendero.core.util.bwt.event.BKeyEvent;
import de.zendero.core.util.bwt.event.BKeyListener;
import de.zendero.core.util.bwt.layout.PriorityLayout;
import de.zendero.core.util.bwt.util.HideApplicationHandler;
import de.zendero.core.util.bwt.util.MapToKeyEventsCommandHandler;
import de.zendero.core.util.db.DatabaseManager;
import de.zendero.core.util.display.Display;
import de.zendero.core.util.i18n.Localizer;
import de.zendero.core.util.log.Logger;
import de.zendero.core.util.media.BColor;
import de.zendero.core.util.media.BImage;

import java.util.Vector;

public class CommandDemo implements Startable {
    private static final Logger log = Logger.getLogger(CommandDemo.class);


    /**
     * Replaced on every screen change; the listeners and showList's deferred task read this field,
     * so the task shows whichever list was assigned last.
     */
    private List list = null;

    private Display display = Display.getDisplay();
    private BContainer root = new BContainer();

    private BColor backColor = StyleReader.loadColorFromConfig(StyleReader.getStyleConfiguration().getSubset("partnerlist"), "container");

    private Option backOption;
    private Vector backOptions;

    private Vector partners;

    private Option exitOption;
    private Vector exitOptions;

    private BImage blueid; //Main Icon

    private Partner companyPartner;
    private Partner parkingPartner;
    private Partner recreatePartner;

    /**
     * Main-list index chosen last, restored when coming back from a command list so the selection
     * does not jump to the top; starts at 0.
     */
    private int selectedMainEntry = 0;
    /**
     * Cleared the first time any list is shown, so the not-initialized alert is queued only once
     * per instance.
     */
    private boolean showFirstStartMessage = true;

    private BKeyListener hideApplicationListener = new HideApplicationHandler();

    /**
     * Installed as system key listener on command screens; only a key release with action code 6
     * rebuilds the main screen.
     */
    private BKeyListener backToMainListener = new BKeyListener() {
        public void keyPressed(BKeyEvent keyevent) {
            //Nothing to do, because we use systemKeyListener
        }

        public void keyReleased(BKeyEvent keyevent) {
            int actionCode = keyevent.getActionCode();
            //... check for back command keycode...
            if (actionCode == 6) {
                showMainScreen();
            }
        }
    };

    public void start() {
        root.setLayout(new PriorityLayout());
        root.setBackground(backColor);

        // The fake store returns an empty element list and keeps nothing added, so the demo runs
        // without stored resources.
        DatabaseManager.getInstance().registerDatabase(new ResourceDB(), new FakeResourceDBStore());

        this.blueid = IconUtil.getIconInCorrectResolution("demo/blueid.png");

        // The listeners compare sources by identity with backOption and exitOption, so these same
        // instances must reach the lists through backOptions and exitOptions.
        this.backOption = new Option("Back", Localizer.get("button.back"));
        this.backOption.setImage(IconUtil.getIconInCorrectResolution("demo/back.png"));
        this.backOptions = new Vector();
        this.backOptions.addElement(backOption);

        this.exitOption = new Option("Exit", Localizer.get("button.exit"));
        this.exitOption.setImage(IconUtil.getIconInCorrectResolution("demo/exit.png"));
        this.exitOptions = new Vector();
        this.exitOptions.addElement(exitOption);

        this.companyPartner = new Partner();
        this.companyPartner.setName(Localizer.get("demo", "test.so.entrance"));
        this.companyPartner.setDescription("BlueID Access Indoor");
        this.companyPartner.setImageIdentifier("demo/door.png");

        // executeCommand splices each command's name into a localization key, so every command
        // needs a matching message entry.
        Vector commandList = new Vector();
        commandList.addElement(new Command("opendoor", Localizer.get("demo", "test.cmd.opendoor"), "demo/round_quad_key_green.png"));
        commandList.addElement(new Command("closedoor", Localizer.get("demo", "test.cmd.closedoor"), "demo/round_quad_key_red.png"));
        this.companyPartner.setCommands(commandList);

        this.parkingPartner = new Partner();
        this.parkingPartner.setName(Localizer.get("demo", "test.so.gate"));
        this.parkingPartner.setDescription("BlueID Access Outdoor");
        this.parkingPartner.setImageIdentifier("demo/gate.png");

        commandList = new Vector();
        commandList.addElement(new Command("opengate", Localizer.get("demo", "test.cmd.opengate"), "demo/round_quad_card.png"));
        this.parkingPartner.setCommands(commandList);

        // Gets no commands; the main listener catches it by identity and opens a URL instead of a
        // command list.
        this.recreatePartner = new Partner();
        this.recreatePartner.setName(Localizer.get("demo", "recreate.name"));
        this.recreatePartner.setDescription(Localizer.get("demo", "recreate.description"));
        this.recreatePartner.setImageIdentifier("demo/reload.png");

        // Insertion order is the main list's order, which selectedMainEntry indexes into.
        this.partners = new Vector();
        this.partners.addElement(companyPartner);
        this.partners.addElement(parkingPartner);
        this.partners.addElement(recreatePartner);

        showMainScreen();
    }

    /**
     * A new List is built on each visit; only the selected index carries over, through
     * selectedMainEntry.
     */
    private void showMainScreen() {
        this.list = new List(Localizer.get("title.welcome"), Localizer.get("demo", "main.title.description"), this.blueid);
        list.setListStrategy(new FakePartnerListStrategy());
        list.loadEntriesAndOptions(this.partners, this.exitOptions);
        list.setActionListener(new BActionListener() {
            public void actionPerformed(BActionEvent actionEvent) {
                Object source = actionEvent.getSource();
                // Stored before dispatch, so every choice, exit included, is remembered for the
                // next visit.
                selectedMainEntry = list.getSelectedIndex();
                // Must be tested before the instanceof Partner branch, since recreatePartner is
                // also a Partner and would otherwise get a command list.
                if (source == recreatePartner) {
                    // open the localized recreate url on the platform
                    SystemUtils.getPlatform().platformRequest(Localizer.get("demo", "recreate.url"));
                } else if (source instanceof Partner) {
                    final Partner partner = (Partner) source;
                    showCommandList(partner);
                } else if (source == exitOption) {
                    // only hide the display instead of exiting
                    Display.getDisplay().setVisible(false);
                }
            }
        });

        // false picks the hide-application key listener for the main screen.
        showList(false, selectedMainEntry);
    }

    /**
     * Lists the partner's commands plus the back option; showList gets true for the back-to-main
     * key listener and selection starts at 0.
     */
    private void showCommandList(final Partner partner) {
        final BImage partnerImage = IconUtil.getIconInCorrectResolution(partner.getImageIdentifier());
        list = new List(partner.getName(), partner.getDescription(), partnerImage);
        list.setListStrategy(new FakeCommandListStrategy());
        list.loadEntriesAndOptions(partner.getCommands(), backOptions);
        list.setActionListener(new BActionListener() {
            public void actionPerformed(BActionEvent actionEvent) {
                Object source = actionEvent.getSource();
                if (source instanceof Command) {
                    executeCommand((Command) source);
                } else if (source == backOption) {
                    showMainScreen();
                }
            }
        });

        showList(true, 0);
    }

    /**
     * Nothing is sent anywhere; the alert text joins a title, the command-specific message and a
     * shared base message.
     */
    private void executeCommand(final Command command) {
        BAlert bAlert = new BAlert(1, Localizer.get("demo", "command.execution.title") + "\n\n" + Localizer.get("demo", "test.cmd." + command.getName() + ".msg") + " " + Localizer.get("demo", "test.cmd.base.msg"));
        bAlert.setShadeColor(new BColor(Integer.MAX_VALUE));
        PopupQueue.getInstance().enqueue(bAlert);
    }

    /**
     * Deferred with invokeLater so the root container is rebuilt on the display thread; the list
     * field is read when the task runs, not when it is queued.
     */
    private void showList(final boolean backToMain, final int selectedEntry) {
        display.invokeLater(new Runnable() {
            public void run() {
                try {
                    // Emptying root first keeps exactly one list container in it after each
                    // switch.
                    root.removeAll();
                    list.refresh();
                    list.setSelectedIndex(selectedEntry);
                    BContainer listContainer = list.getContainer();
                    root.setSystemKeyListener(backToMain ? backToMainListener : hideApplicationListener);
                    root.add(listContainer, PriorityLayout.PaintPriority.BACKGROUND);
                    root.setCommandListener(MapToKeyEventsCommandHandler.getInstance());
                    Vector commands = new Vector();
                    // An empty vector replaces any commands set on root earlier.
                    root.setCommands(commands);
                    display.setRootContainer(root);

                    if (showFirstStartMessage) {
                        showFirstStartMessage = false;
                        BAlert bAlert = new BAlert(0, Localizer.get("demo", "notinitialized.title") + "\n\n" + Localizer.get("demo", "notinitialized.message"));
                        bAlert.setShadeColor(new BColor(Integer.MAX_VALUE));
                        PopupQueue.getInstance().enqueue(bAlert);
                    }
                } catch (Exception e) {
                    // Errors are logged and swallowed, so a failure partway leaves root as far as
                    // it got, possibly empty.
                    log.error("(err1047) failed to show list", e);
                }
            }

        });
    }
}
