/*
 * Runs the DayX plug-in inside StandInServer and checks the text the server prints. Each call to
 * run builds a fresh server in its own temp folder, optionally writes a config.yml, feeds console
 * lines and returns everything printed. Lines starting with "> " are Minecraft commands the
 * plug-in dispatched, and lines starting with "[Name] " are messages sent to that player. The
 * assertions search this transcript for exact command and message sequences, so a change to the
 * plug-in's wording or the order of its commands breaks them.
 */
package me.brivavik.dayx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/** Runs DayX in the stand-in server, as the start does, and reads what it prints. */
class DayXTest {
    private static final String NO_PERMISSION = "[Steve] §cYou do not have permission to do this.";
    /**
     * Text of the disable notice; the forcedisable test counts its occurrences to check that
     * onDisable runs once.
     */
    private static final String DISABLED = "DayX plugin has been disabled";

    /**
     * JUnit makes a new tempDir for each test, and run adds a subfolder per call, so two runs in
     * one test never share a config.
     */
    @TempDir
    Path tempDir;

    /** Starts a server whose plugins/DayX/config.yml holds config (none when null) and feeds it lines. */
    private String run(String config, String... lines) throws Exception {
        Path folder = Files.createTempDirectory(tempDir, "server");
        // With a null config no file is written, so getConfig falls back to the jar's own
        // config.yml as defaults.
        if (config != null) {
            Path dataFolder = Files.createDirectories(folder.resolve("plugins/DayX"));
            Files.write(dataFolder.resolve("config.yml"), config.getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // run returns only after the last line, because the end of input acts like stop and then
        // disables the plug-in, so the transcript includes onDisable's output.
        new StandInServer(folder.toFile(), new PrintStream(out, true, "UTF-8"))
                .run(new BufferedReader(new StringReader(String.join("\n", lines))));
        return out.toString("UTF-8");
    }

    private static void assertCured(String out) {
        // Splitting with limit -1 keeps trailing empty pieces, so pieces minus one is the number
        // of occurrences: five bolt lines give six pieces.
        assertEquals(5, out.split("> execute Steve ~ ~ ~ summon LightningBolt ~ ~10 ~\n", -1).length - 1);
        assertTrue(out.contains("> scoreboard players reset Steve virus\n> effect Steve clear\n"
                + "[Steve] §aYou have been cured of the virus.\n"));
    }

    private static void assertNothingHappened(String out) {
        // Neither a newline followed by "> " nor "[Steve]" appearing means the plug-in dispatched
        // no command and sent Steve nothing; out becomes the failure message.
        assertFalse(out.contains("\n> ") || out.contains("[Steve]"), out);
    }

    @Test
    void tickSpreadsTheVirusWithConfiguredParticleSoundAndTitle() throws Exception {
        // The null config exercises the defaults, under which both particles and sounds are
        // expected; a single tick runs every task scheduled with no delay.
        String out = run(null, "join Steve", "tick");
        assertTrue(out.contains("> scoreboard players add @a[score_virus_min=1] virus 1\n"
                + "> scoreboard players set @e[type=Zombie] virus 1\n"
                + "> execute @e[score_virus_min=1] ~ ~ ~ scoreboard players add @e[r=3] virus 1\n"
                + "> execute @e[score_virus_min=1] ~ ~ ~ particle mobSpell ~-1 ~-1 ~-1 ~1 ~1 ~1 1 5\n"
                + "> execute @e[score_virus_min=1] ~ ~ ~ playsound mob.zombie.say @a[r=9] ~ ~ ~ 0.9\n"), out);
        assertTrue(out.contains("title {text:\"You are a zombie\",color:\"dark_green\"}"));

        // The nested YAML is read as GAMEPLAY.PARTICLES and GAMEPLAY.SOUNDS; turning both off must
        // drop only those two lines, while the title is still sent.
        out = run("GAMEPLAY:\n  PARTICLES: false\n  SOUNDS: false\n", "join Steve", "tick");
        assertFalse(out.contains("particle") || out.contains("playsound"));
        assertTrue(out.contains("title {text:\"You are a zombie\",color:\"dark_green\"}"));
    }

    @Test
    void dayxAloneShowsHelpAndAnUnknownSubcommandNothing() throws Exception {
        String out = run(null, "join Steve", "Steve /dayx");
        for (String subcommand : new String[] {"forcedisable", "info", "heal", "infect", "alive"}) {
            assertTrue(out.contains("[Steve] §b/dayx " + subcommand + "§7: "), subcommand);
        }
        // An unknown subcommand must produce neither help, a message nor a command.
        assertNothingHappened(run(null, "join Steve", "Steve /dayx bogus"));
        // A line without a player name is sent by the console, which is refused; console messages
        // carry no name prefix, hence the leading newline.
        out = run(null, "/dayx info");
        assertTrue(out.contains("\n§4[§bDayX§4]§c This command can only be run by a player.\n"), out);
    }

    @Test
    void infoSendsTheVersion() throws Exception {
        assertTrue(run(null, "join Steve", "Steve /dayx info")
                .contains("[Steve] §4[§bDayX§4] §fVersion §c1.1a§f by§c ExampleDev\n"));
    }

    @Test
    void infectNeedsPermission() throws Exception {
        assertTrue(run(null, "join Steve op", "Steve /dayx infect").contains(
                "> scoreboard players add Steve virus 1\n[Steve] §4You have been infected with the virus.\n"));
        String out = run(null, "join Steve", "Steve /dayx infect");
        assertTrue(out.contains(NO_PERMISSION));
        assertFalse(out.contains("\n> "));
    }

    @Test
    void healNeedsPermission() throws Exception {
        // Heal sends its message before clearing effects, the reverse of assertCured's order, so
        // the exact sequence is checked here instead.
        assertTrue(run(null, "join Steve op", "Steve /dayx heal").contains("> scoreboard players reset Steve virus\n"
                + "[Steve] §aYou have been cured of the virus.\n> effect Steve clear\n"));
        String out = run(null, "join Steve", "Steve /dayx heal");
        assertTrue(out.contains(NO_PERMISSION));
        assertFalse(out.contains("\n> "));
    }

    @Test
    void aliveRespawnsOnlySpectators() throws Exception {
        String out = run(null, "join Steve", "Steve mode spectator", "Steve /dayx alive");
        assertTrue(out.contains("[Steve] §aYou respawned as a human.\n> kill Steve\n"
                + "> scoreboard players reset Steve virus\n"), out);
        assertTrue(out.contains("> effect Steve clear\n> gamemode 0 Steve\n"));
        // A player in the default survival mode gets no response from alive.
        assertNothingHappened(run(null, "join Steve", "Steve /dayx alive"));
    }

    @Test
    void forcedisableNeedsPermissionAndStopsTheTicks() throws Exception {
        // Alex is op and disables; the broadcast must reach every online player, and the later
        // tick must dispatch nothing because disabling drops the scheduled tasks.
        String out = run(null, "join Steve", "join Alex op", "Alex /dayx forcedisable", "tick");
        for (String name : new String[] {"Steve", "Alex"}) {
            assertTrue(out.contains("[" + name + "] §4[§bDayX§4]§c The plugin is being disable by§f Alex\n"
                    + "[" + name + "] §4[§bDayX§4]§c Forcefully disabling DayX."));
        }
        assertTrue(out.contains("server must be restarted.\n[INFO] [DayX] " + DISABLED), out);
        assertEquals(out.indexOf(DISABLED), out.lastIndexOf(DISABLED));
        assertFalse(out.contains("\n> "));

        out = run(null, "join Steve", "Steve /dayx forcedisable", "tick");
        int denied = out.indexOf(NO_PERMISSION);
        // The denial must come first, and the tick after it must still spread the virus, showing
        // that the refused disable left the tasks running.
        assertTrue(denied > 0 && out.indexOf("> scoreboard players add @a", denied) > 0);
    }

    @Test
    void deathResetsTheScore() throws Exception {
        assertTrue(run(null, "join Steve", "Steve die").contains("> scoreboard players reset Steve virus\n"));
    }

    @Test
    void portalAndEmeraldCures() throws Exception {
        // Under the default cure method, holding an emerald while clicking an ender portal cures
        // the player.
        assertCured(run(null, "join Steve", "Steve hold emerald", "Steve click ender_portal"));
        assertNothingHappened(run(null, "join Steve", "Steve click ender_portal"));
        assertNothingHappened(run(null, "join Steve", "Steve hold emerald", "Steve click gold_block"));
    }

    @Test
    void notchBlockCuresAndNoWayDoesNot() throws Exception {
        // NOTCH_BLOCK cures with a gold block click alone, with nothing held.
        assertCured(run("GAMEPLAY:\n  CURE-METHOD: NOTCH_BLOCK\n", "join Steve", "Steve click gold_block"));
        // NO_WAY must ignore every trigger that cures under the other methods.
        assertNothingHappened(run("GAMEPLAY:\n  CURE-METHOD: NO_WAY\n", "join Steve", "Steve hold emerald",
                "Steve click ender_portal", "Steve click gold_block"));
    }

    @Test
    void toTheSkyCuresHighUpWithTheText() throws Exception {
        String config = "GAMEPLAY:\n  CURE-METHOD: TO_THE_SKY\n";
        assertCured(run(config, "join Steve", "Steve y 265", "Steve say sAVE ME", "tick"));
        assertNothingHappened(run(config, "join Steve", "Steve y 264", "Steve say Save me"));
        // Extra words after the phrase prevent the cure, so the chat text must match the phrase
        // exactly, apart from case.
        assertNothingHappened(run(config, "join Steve", "Steve y 265", "Steve say Save me now"));
    }
}
