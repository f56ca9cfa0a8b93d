// Stands in for a Minecraft server, which cannot be had here: it loads the plug-in named by
// plugin.yml, keeps players, runs ticks, commands and events from console lines, and prints
// Minecraft's own commands instead of running them.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, ConsoleCommandSender, PluginManager, BukkitScheduler {
    private static final String USAGE = "Lines: join NAME [op] | /COMMAND ARGS | NAME /COMMAND ARGS | NAME say TEXT"
            + " | NAME y NUMBER | NAME mode GAMEMODE | NAME hold MATERIAL | NAME click MATERIAL | NAME die | tick [N] | stop";

    private final PrintStream out;
    private final Thread mainThread = Thread.currentThread();
    private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    private final List<long[]> taskTimes = new ArrayList<>();
    private final List<Runnable> tasks = new ArrayList<>();
    private final List<Listener> listeners = new ArrayList<>();
    private final Set<String> commands;
    private final JavaPlugin plugin;
    private long ticks;
    private boolean enabled;

    /** Loads the plug-in of plugin.yml with its data folder under folder/plugins/, and enables it. */
    @SuppressWarnings("unchecked")
    public StandInServer(File folder, PrintStream out) throws ReflectiveOperationException {
        this.out = out;
        Bukkit.setServer(this);
        Map<String, Object> description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
        commands = ((Map<String, Object>) description.get("commands")).keySet();
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(new File(folder, "plugins/" + description.get("name")));
        plugin.getLogger().setUseParentHandlers(false);
        plugin.getLogger().addHandler(new Handler() {
            public void publish(LogRecord record) {
                out.println("[" + record.getLevel() + "] " + record.getMessage());
            }

            public void flush() {
            }

            public void close() {
            }
        });
        plugin.onEnable();
        enabled = true;
    }

    public static void main(String[] args) throws Exception {
        new StandInServer(new File("."), System.out).run(new BufferedReader(new InputStreamReader(System.in)));
    }

    /** Takes console lines until stop or the end of input, then disables the plug-in. */
    public void run(BufferedReader console) throws IOException {
        for (String line; (line = console.readLine()) != null && !line.trim().equals("stop"); ) {
            try {
                handle(line);
            } catch (RuntimeException e) {
                e.printStackTrace(out);
            }
        }
        disablePlugin(plugin);
    }

    private void handle(String line) {
        String[] words = line.trim().split(" +", 3);
        String arg = words.length > 2 ? words[2] : "";
        StandInPlayer player = players.get(words[0]);
        if (words[0].equals("join") && words.length > 1) {
            players.put(words[1], new StandInPlayer(words[1], arg.equals("op")));
        } else if (words[0].equals("tick")) {
            for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--) {
                tick();
            }
        } else if (words[0].startsWith("/")) {
            dispatchCommand(this, line.trim().substring(1));
        } else if (player == null || words.length < 2) {
            out.println(USAGE);
        } else if (words[1].startsWith("/")) {
            dispatchCommand(player, (words[1].substring(1) + " " + arg).trim());
        } else if (words[1].equals("say")) {
            // As on a server, chat events come off the main thread.
            Thread chat = new Thread(() -> fire(new AsyncPlayerChatEvent(player, arg)));
            chat.start();
            try {
                chat.join();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            out.println("<" + player.name + "> " + arg);
        } else if (words[1].equals("y")) {
            player.y = Double.parseDouble(arg);
        } else if (words[1].equals("mode")) {
            player.gameMode = GameMode.valueOf(arg.toUpperCase());
        } else if (words[1].equals("hold")) {
            player.hand = Material.valueOf(arg.toUpperCase());
        } else if (words[1].equals("click")) {
            Material block = Material.valueOf(arg.toUpperCase());
            fire(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, () -> block));
        } else if (words[1].equals("die")) {
            fire(new PlayerDeathEvent(player));
        } else {
            out.println(USAGE);
        }
    }

    /** Runs each task whose delay has passed, then every period ticks, or never again for a negative period. */
    private void tick() {
        for (int i = 0; i < tasks.size(); i++) {
            long[] times = taskTimes.get(i);
            if (times[0] <= ticks) {
                times[0] = times[1] < 0 ? Long.MAX_VALUE : times[0] + times[1];
                tasks.get(i).run();
            }
        }
        ticks++;
    }

    private void fire(Object event) {
        for (Listener listener : new ArrayList<>(listeners)) {
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                        && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(listener, event);
                    } catch (ReflectiveOperationException e) {
                        e.printStackTrace(out);
                    }
                }
            }
        }
    }

    public ConsoleCommandSender getConsoleSender() {
        return this;
    }

    public PluginManager getPluginManager() {
        return this;
    }

    public BukkitScheduler getScheduler() {
        return this;
    }

    /** Hands a command of plugin.yml to the plug-in; prints any other line, which Minecraft would run. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        if (Thread.currentThread() != mainThread) {
            throw new IllegalStateException("Command dispatched off the main thread: " + commandLine);
        }
        String[] words = commandLine.split(" ");
        String name = words[0].toLowerCase();
        if (!commands.contains(name)) {
            out.println("> " + commandLine);
            return true;
        }
        return plugin.onCommand(sender, new Command(name) {}, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public Collection<? extends Player> getOnlinePlayers() {
        return players.values();
    }

    public void sendMessage(String message) {
        out.println(message);
    }

    public String getName() {
        return "CONSOLE";
    }

    public boolean hasPermission(String name) {
        return true;
    }

    /**
     * Ignores plugin; Bukkit ties each listener to its plug-in and refuses one that is not
     * enabled.
     */
    public void registerEvents(Listener listener, Plugin plugin) {
        listeners.add(listener);
    }

    /** Calls onDisable once and drops the plug-in's tasks, listeners and commands. */
    public void disablePlugin(Plugin plugin) {
        if (plugin == this.plugin && enabled) {
            enabled = false;
            this.plugin.onDisable();
            tasks.clear();
            taskTimes.clear();
            listeners.clear();
            commands.clear();
        }
    }

    /**
     * Ignores plugin and returns the task count as the id, so ids start over after disablePlugin
     * clears the lists, where Bukkit's ids keep rising.
     */
    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
        tasks.add(task);
        taskTimes.add(new long[] {ticks + delay, period});
        return tasks.size();
    }

    /** Runs the task once, on the next tick. */
    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task) {
        return scheduleSyncRepeatingTask(plugin, task, 0, -1);
    }

    private class StandInPlayer implements Player {
        private final String name;
        private final boolean op;
        private GameMode gameMode = GameMode.SURVIVAL;
        private double y = 64;
        private Material hand = Material.AIR;

        StandInPlayer(String name, boolean op) {
            this.name = name;
            this.op = op;
        }

        public void sendMessage(String message) {
            out.println("[" + name + "] " + message);
        }

        public String getName() {
            return name;
        }

        /**
         * Any permission name gives the op flag, whereas Bukkit checks each permission node.
         */
        public boolean hasPermission(String permission) {
            return op;
        }

        public GameMode getGameMode() {
            return gameMode;
        }

        public ItemStack getItemInHand() {
            return new ItemStack(hand);
        }

        /**
         * Only the height is kept; Bukkit's Location also holds a world, x, z, yaw and pitch.
         */
        public Location getLocation() {
            return new Location(y);
        }
    }
}
