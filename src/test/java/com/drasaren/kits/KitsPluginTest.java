/*
 * Runs the kits plug-in end to end through a console on a temporary folder: each test feeds text
 * lines (joins, ops, gives, clicks, player commands) and checks the captured console output and
 * the YAML files under plugins/Kits. Every test gets a fresh folder and console from start(), and
 * run() clears the buffer so each check sees only the output of its own lines. restart() stops and
 * starts on the same folder to test what persists. The checks match substrings or a pattern, so
 * line order matters only where the expected text spans a newline.
 */
package com.drasaren.kits;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import server.Console;

/** Each job as a person runs it in the stand-in server console, which loads the plug-in from plugin.yml. */
class KitsPluginTest {

    /**
     * JUnit gives each test a new empty folder, so kits and player data never carry over from one
     * test to the next.
     */
    @TempDir File dir;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Console console;

    @BeforeEach
    void start() throws Exception {
        // The stream flushes on each println and writes UTF-8, which is how run() decodes it, so
        // the text read back is whole.
        console = new Console(dir, new PrintStream(out, true, StandardCharsets.UTF_8));
        console.start();
    }

    /** Stops and starts the server again on the same data folder. */
    private void restart() throws Exception {
        // The same dir is reused, so whatever the stopped server wrote is what the new console
        // loads; start() replaces the console field.
        console.stop();
        start();
    }

    /** Runs the lines and gives what the console showed for them. */
    private String run(String... lines) {
        // Without the reset, output from earlier setup lines could satisfy a later check.
        out.reset();
        for (String line : lines) console.run(line);
        return out.toString(StandardCharsets.UTF_8);
    }

    private static void has(String shown, String... parts) {
        for (String part : parts) assertTrue(shown.contains(part), "no <" + part + "> in:\n" + shown);
    }

    /** A cooldown of an hour just started: 3599 or, within the same millisecond, 3600 seconds left. */
    private static void hourLeft(String shown, String before) {
        // Pattern.quote makes brackets such as "[Alex]" literal; with a 3600000 ms cooldown, the
        // seconds left read 3599, or 3600 if no millisecond has passed.
        assertTrue(Pattern.compile(Pattern.quote(before) + "(3599|3600)s").matcher(shown).find(), shown);
    }

    private Path data(String file) {
        return dir.toPath().resolve("plugins/Kits/" + file);
    }

    /** An op with a sword in slot 0 and bread in slot 5 creates Warrior; Alex may claim it. */
    private void warrior() {
        // The give arguments are item, amount and inventory slot. The permission node granted to
        // Alex is the one create assigns by default: the kit name lowercased.
        run("join Admin", "op Admin", "give Admin DIAMOND_SWORD 1 0", "give Admin BREAD 16 5",
                "Admin /kit create Warrior", "join Alex", "perm Alex orangekits.kit.warrior");
    }

    @Test
    void startAndStop() throws IOException {
        assertTrue(Files.exists(data("settings.yml")));
        has(run("join Alex", "Alex /kit list"), "[Alex] Kits:", "[Alex] No kits yet.");
        // Stopping writes kits.yml even with no kits, and players.yml holds the default of
        // on-death off.
        console.stop();
        assertTrue(Files.exists(data("kits.yml")));
        has(Files.readString(data("players.yml")), "on-death: false");
    }

    @Test
    void create() throws IOException {
        has(run("join Bob", "Bob /kit create X"), "[Bob] You don't have permission to do that.");
        warrior();
        has(run("Admin /kit create"), "Usage: /kit create <name>");
        // The duplicate check ignores case, as the kit map is keyed by the lowercased name.
        has(run("Admin /kit create warrior"), "A kit named warrior already exists.");
        has(Files.readString(data("kits.yml")), "permission: orangekits.kit.warrior", "cooldown-millis: 3600000",
                "type: DIAMOND_SWORD", "type: BREAD", "slot: 0");
        // Warrior holds slot 0, so the next free slot handed to Archer is 1.
        has(run("Admin /kit create Archer"), "Kit Archer created in slot 1.", "Permission: orangekits.kit.archer",
                "[Admin] hears ENTITY_PLAYER_LEVELUP");
    }

    @Test
    void createRefusesWhenGridIsFull() {
        run("join Admin", "op Admin");
        // The 54-slot menu keeps its bottom row for controls, which leaves 45 kit slots, 0 to 44;
        // these 45 creates take them all.
        for (int i = 0; i < 45; i++) run("Admin /kit create K" + i);
        has(run("Admin /kit create Last"), "The kit menu is full");
    }

    @Test
    void kitsSurviveARestart() throws Exception {
        warrior();
        // In the settings menu, 12 toggles one-time, 14 sets the bell sound, 10 DROP resets the
        // cooldown to 0 and 4 SHIFT_LEFT takes the shield as icon; in the layout, 0 picks Warrior
        // up and 7 drops it there.
        run("Admin /kit edit Warrior", "click Admin 12", "click Admin 14", "click Admin 10 DROP",
                "give Admin SHIELD 1 0", "click Admin 4 SHIFT_LEFT", "Admin /kit layout", "click Admin 0", "click Admin 7");
        restart();
        has(run("join Admin", "op Admin", "Admin /kit edit warrior"), "4: SHIELD x1 \"Warrior\"", "Current: 0s",
                "Currently: yes", "Current: BLOCK_NOTE_BLOCK_BELL", "Current slot: 7");
        has(run("join Alex", "perm Alex orangekits.kit.warrior", "Alex /kit warrior", "inv Alex"),
                "You claimed the Warrior kit.", "hears BLOCK_NOTE_BLOCK_BELL", "0: DIAMOND_SWORD x1", "5: BREAD x16");
    }

    @Test
    void claim() throws IOException {
        warrior();
        // Stone in slot 0 pushes the sword to slot 1, the first free one, while slot 5 is free, so
        // the bread keeps it.
        has(run("give Alex STONE 1 0", "Alex /kit Warrior", "inv Alex"), "[Alex] You claimed the Warrior kit.",
                "[Alex] hears BLOCK_NOTE_BLOCK_PLING", "0: STONE x1", "1: DIAMOND_SWORD x1", "5: BREAD x16");
        has(Files.readString(data("players.yml")), "last-used: Warrior", "Warrior: ");
        has(run("Alex /kit mage"), "[Alex] No such kit.");
    }

    @Test
    void claimChecksPermissionThenOneTimeThenCooldown() {
        warrior();
        has(run("join Bob", "Bob /kit warrior"), "[Bob] You don't have permission for this kit.");
        // Clicking 12 makes Warrior one-time, so the second claim is refused; clicking 12 again
        // turns that off, so the next claim hits the hour cooldown started by the first.
        run("Admin /kit edit Warrior", "click Admin 12");
        has(run("Alex /kit warrior", "Alex /kit warrior"), "[Alex] You have already claimed this one-time kit.");
        hourLeft(run("click Admin 12", "Alex /kit warrior"), "[Alex] You can claim this kit again in ");
        // The op claims twice in a row and both succeed despite the hour cooldown.
        has(run("Admin /kit warrior", "Admin /kit warrior"), "[Admin] You claimed the Warrior kit.\n[Admin] hears"
                + " BLOCK_NOTE_BLOCK_PLING\n[Admin] You claimed");
    }

    @Test
    void giveMovesOccupiedAndUnknownSlotsToFreeSpaceOrTheGround() throws Exception {
        warrior();
        run("/kit list");
        console.stop();
        // Renaming the bread's key from 5 to 99 gives the loaded kit an item whose slot lies
        // outside the inventory.
        Files.writeString(data("kits.yml"), Files.readString(data("kits.yml")).replace("'5':", "'99':"));
        start();
        run("join Admin", "op Admin", "join Alex");
        // With 35 stones in slots 0 to 34, the sword from occupied slot 0 goes to 35, and the
        // bread, with no place left, drops at the player's feet.
        for (int i = 0; i < 35; i++) run("give Alex STONE 1");
        has(run("Admin /kit force Alex Warrior", "inv Alex"), "[world] BREAD x16 dropped at Alex's feet",
                "35: DIAMOND_SWORD x1");
    }

    @Test
    void list() {
        has(run("join Admin", "op Admin", "Admin /kit list"), "No kits yet.");
        has(run("Admin /kit create Warrior", "Admin /kit list"), "[Admin] Kits:\n[Admin] Warrior slot 0, cooldown 3600s, one-time false");
    }

    @Test
    void delete() throws IOException {
        warrior();
        // An unknown kit name gets the same usage reply as a missing one.
        has(run("Admin /kit delete Nope", "Admin /kit delete"), "Usage: /kit delete <kit>\n[Admin] Usage: /kit delete <kit>");
        has(run("Admin /kit delete warrior"), "Kit Warrior deleted.");
        // The file is rebuilt on save, so no trace of the deleted kit stays.
        assertFalse(Files.readString(data("kits.yml")).contains("Warrior"));
    }

    @Test
    void edit() {
        warrior();
        has(run("Admin /kit edit"), "Usage: /kit edit <kit>");
        has(run("Admin /kit edit Warrior"), "[Admin] opens \"Kit Settings: Warrior\" (27 slots)");
    }

    @Test
    void layout() {
        warrior();
        has(run("Alex /kit layout"), "[Alex] You don't have permission to do that.");
        has(run("Admin /kit layout"), "opens \"Kits (edit layout)\" (54 slots)", "51: LIME_DYE x1 \"Exit edit mode\"");
    }

    @Test
    void force() {
        warrior();
        has(run("Admin /kit force Alex Warrior", "inv Alex"), "[Admin] Gave Warrior to Alex.", "0: DIAMOND_SWORD x1");
        has(run("Admin /kit force Nobody Warrior"), "[Admin] Nobody is not online.");
    }

    @Test
    void forceloadQueuesForOfflineAndGivesOnline() throws IOException {
        warrior();
        // Carl has never joined, so the kit waits in players.yml until his join delivers it.
        has(run("Admin /kit forceload Carl Warrior"), "Queued Warrior for Carl.");
        has(Files.readString(data("players.yml")), "- Warrior");
        has(run("join Carl", "inv Carl"), "[Carl] You received the Warrior kit.", "0: DIAMOND_SWORD x1");
        has(run("Admin /kit forceload Alex Warrior", "inv Alex"), "Queued Warrior for Alex.", "5: BREAD x16");
        // After Carl's join and Alex's online forceload, no queued entry is left in the file.
        assertFalse(Files.readString(data("players.yml")).contains("- Warrior"));
    }

    @Test
    void kitOnDeath() throws IOException {
        warrior();
        has(run("Admin /kit ondeath"), "Kit on death: enabled.");
        has(Files.readString(data("players.yml")), "on-death: true");
        has(run("Admin /kit warrior", "respawn Admin"), "[Admin] Kit Warrior given (on-death).");
        // Alex claimed Warrior just before respawning, so the cooldown blocks the on-death kit.
        has(run("Alex /kit ondeath", "Alex /kit warrior", "respawn Alex"), "No kit on-death: it is ready again in");
        has(run("Admin /kit ondeath"), "Kit on death: disabled.");
    }

    @Test
    void kitOnJoin() {
        warrior();
        has(run("Alex /kit onjoin"), "Usage: /kit onjoin <kit|off>");
        has(run("Alex /kit onjoin mage"), "No such kit.");
        has(run("join Bob", "Bob /kit onjoin warrior"), "[Bob] You don't have permission for this kit.");
        has(run("Alex /kit onjoin warrior"), "Kit on join: Warrior.");
        // The first forceload gives at once, since Alex is online; the one after the quit is
        // queued.
        run("Admin /kit forceload Alex Warrior", "quit Alex", "Admin /kit forceload Alex Warrior");
        // On join, the queued kit is handed over first, then the on-join kit is claimed as a
        // normal claim with its sound.
        has(run("join Alex"), "[Alex] You received the Warrior kit.\n[Alex] You claimed the Warrior kit.\n"
                + "[Alex] hears BLOCK_NOTE_BLOCK_PLING\n[Alex] Kit Warrior given (on-join).");
        // The on-join claim started the cooldown, so rejoining at once gives nothing.
        has(run("quit Alex", "join Alex"), "No kit on-join: it is ready again in");
        has(run("Alex /kit onjoin off", "quit Alex", "join Alex"), "Kit on join: off.\n[Server] Alex joined\n");
    }

    @Test
    void reload() throws IOException {
        warrior();
        // Reload clears the in-memory kits before reading, so a missing file leaves none.
        Files.delete(data("kits.yml"));
        has(run("Admin /kit reload", "Admin /kit list"), "Settings, kits and players reloaded.", "No kits yet.");
    }

    @Test
    void consoleIsRefused() {
        has(run("/kit list"), "[Console] Only players can run /kit.");
    }

    @Test
    void tabCompletion() {
        warrior();
        // Completions match the typed prefix regardless of case; kit names come back as stored,
        // and onjoin also offers off.
        has(run("tab Admin /kit f"), "tab: force, forceload\n");
        has(run("tab Admin /kit w"), "tab: Warrior\n");
        has(run("tab Admin /kit onjoin "), "tab: off, Warrior\n");
        has(run("tab Admin /kit force "), "tab: Admin, Alex\n");
        has(run("tab Admin /kit forceload Alex "), "tab: Warrior\n");
    }

    @Test
    void kitMenu() {
        warrior();
        run("Admin /kit create Solo", "Admin /kit edit Solo", "click Admin 12", "perm Alex orangekits.kit.solo",
                "Alex /kit solo", "Alex /kit warrior");
        // Without the kit's permission, Bob sees a red pane, and a non-op gets no edit-layout
        // anvil.
        has(run("join Bob", "Bob /kit"), "0: RED_STAINED_GLASS_PANE x1 \"Warrior\"", "No permission");
        assertFalse(run("Bob /kit").contains("51: ANVIL"));
        String menu = run("Alex /kit");
        hourLeft(menu, "Ready in ");
        has(menu, "0: CHEST x1 \"Warrior\"", "Already claimed (one-time)",
                "47: SKELETON_SKULL x1 \"Kit on death\" | Currently: DISABLED", "48: COMPASS x1 \"Kit on join\"");
        // The click toggles on-death and redraws the menu with the new state.
        has(run("click Alex 47"), "Currently: ENABLED");
        has(run("Admin /kit"), "0: CHEST x1 \"Warrior\" | Cooldown: 3600s | One-time: false | Permission: "
                + "orangekits.kit.warrior |  | Left-click: preview | Right-click: claim", "51: ANVIL x1 \"Edit layout\"");
        has(run("click Admin 0"), "opens \"Preview: Warrior\"");
        // A right-click claims, closing the menu before the claim message.
        has(run("Admin /kit", "click Admin 0 RIGHT"), "[Admin] closes the menu\n[Admin] You claimed the Warrior kit.");
        has(run("Admin /kit", "click Admin 51"), "opens \"Kits (edit layout)\"");
    }

    @Test
    void previewMenu() {
        warrior();
        has(run("Alex /kit", "click Alex 0"), "0: DIAMOND_SWORD x1", "5: BREAD x16", "45: OAK_DOOR x1 \"Back\"",
                "49: LIME_DYE x1 \"Claim kit\"", "53: BARRIER x1 \"Close\"");
        has(run("click Alex 45"), "opens \"Kits\"");
        has(run("click Alex 0", "click Alex 49"), "[Alex] closes the menu\n[Alex] You claimed the Warrior kit.");
        has(run("Alex /kit", "click Alex 0", "click Alex 53"), "[Alex] closes the menu");
        // Without permission, the claim button at 49 becomes a barrier.
        has(run("join Bob", "Bob /kit", "click Bob 0"), "49: BARRIER x1 \"No permission\"");
    }

    @Test
    void layoutEditor() {
        warrior();
        run("Admin /kit create Archer", "Admin /kit layout");
        has(run("click Admin 0"), "Picked up Warrior");
        // Slots 45 to 53 are the control row and refuse kits.
        has(run("click Admin 46"), "Kits can't go in the control row.");
        has(run("click Admin 9"), "Moved Warrior to slot 9.");
        // Dropping a picked-up kit on an occupied slot swaps the two.
        has(run("click Admin 9", "click Admin 1"), "Swapped Warrior and Archer.", "1: CHEST x1 \"Warrior\"",
                "9: CHEST x1 \"Archer\"");
        has(run("click Admin 1", "click Admin 1", "click Admin 20"), "[Admin] click: cancelled\n[Admin] click: cancelled\n[Admin] click: cancelled\n");
        has(run("click Admin 1 RIGHT"), "opens \"Kit Settings: Warrior\"");
        // Shift-clicking Archer's slot deletes it, and 51 leaves for the normal menu.
        has(run("Admin /kit layout", "click Admin 9 SHIFT_LEFT", "click Admin 51"), "[Admin] opens \"Kits\"");
        has(run("Admin /kit list"), "Warrior slot 1");
        assertFalse(run("Admin /kit list").contains("Archer"));
    }

    @Test
    void settingsMenu() throws IOException {
        warrior();
        run("Admin /kit edit Warrior");
        has(run("give Admin SHIELD 1 0", "click Admin 4", "click Admin 4 SHIFT_LEFT"), "[Admin] Icon updated.\n", "4: SHIELD x1");
        // Left-click adds 60 s (3600 to 3660), right-click adds 1 (3661), shift-right takes 1
        // (3660), shift-left takes 60 (3600).
        has(run("click Admin 10"), "Current: 3660s");
        has(run("click Admin 10 RIGHT"), "Current: 3661s");
        has(run("click Admin 10 SHIFT_RIGHT"), "Current: 3660s");
        has(run("click Admin 10 SHIFT_LEFT"), "Current: 3600s");
        // DROP sets 0, and shift-right from 0 stays at 0.
        has(run("click Admin 10 DROP", "click Admin 10 SHIFT_RIGHT"), "Current: 0s");
        has(run("click Admin 12"), "Currently: yes");
        has(run("click Admin 14"), "Current: BLOCK_NOTE_BLOCK_BELL");
        has(run("click Admin 14 RIGHT"), "[Admin] hears BLOCK_NOTE_BLOCK_BELL");
        // Each menu edit is already saved to kits.yml without any command.
        has(Files.readString(data("kits.yml")), "type: SHIELD", "cooldown-millis: 0", "one-time: true", "sound: BLOCK_NOTE_BLOCK_BELL");
        has(run("click Admin 16", "click Admin 8"), "Click an empty slot to move Warrior.", "Moved Warrior to slot 8.");
        has(run("Admin /kit edit Warrior", "click Admin 26"), "opens \"Kits\"");
        has(run("Admin /kit edit Warrior", "click Admin 22"), "Shift-click to delete this kit.");
        // Only a shift-click deletes; a plain click at 22 just shows the hint.
        has(run("click Admin 22 SHIFT_LEFT", "Admin /kit list"), "Kit Warrior deleted.\n[Admin] closes the menu", "No kits yet.");
    }

    @Test
    void menusCannotBeLooted() {
        warrior();
        for (String open : new String[] {"Alex /kit", "Admin /kit edit Warrior", "Admin /kit layout"}) {
            String who = open.substring(0, open.indexOf(' '));
            String shown = run(open, "click " + who + " 0 SHIFT_LEFT", "click " + who + " 60", "drag " + who + " 2 70");
            // Each line ends with a newline after "cancelled", so split keeps no empty tail and
            // length minus one counts the three refused actions.
            assertEquals(3, shown.split(": cancelled").length - 1, shown);
        }
    }

    @Test
    void settingsFileKeepsEditsAndFallsBack() throws Exception {
        // The file sets only one message and one default; test 430 shows that the other messages
        // still come out in the default text.
        Files.writeString(data("settings.yml"), "messages:\n  reloaded: '&dAll fresh!'\ndefaults:\n  cooldown-seconds: 90\n");
        restart();
        warrior();
        has(run("Admin /kit reload"), "[Admin] All fresh!");
        // The 90-second default from the file applies to kits created afterwards.
        has(run("Admin /kit list"), "Warrior slot 0, cooldown 90s");
        has(run("Alex /kit warrior"), "[Alex] You claimed the Warrior kit.");
    }
}
