/*
 * A stand-in for the BungeeCord proxy, which no registry serves (only its API). It is not the real
 * proxy: it loads the plug-in jars of a folder with the API's own PluginManager, as the proxy does,
 * and keeps a few named servers, a console and players that join with the permissions given. What
 * each sender is sent is printed and kept. Members that nothing calls throw
 * UnsupportedOperationException.
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Logger;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ReconnectHandler;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ConfigurationAdapter;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.connection.Server;
import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.api.scheduler.TaskScheduler;

public class StandInProxy
  extends ProxyServer
{
  private final Logger logger = Logger.getLogger("StandInProxy");
  private final PluginManager pluginManager = new PluginManager(this);
  private final File pluginsFolder;
  private final Map<String, ServerInfo> servers = new LinkedHashMap<String, ServerInfo>();
  /** Online players, keyed by the lower-case name, so a look-up ignores case as the proxy's does. */
  private final Map<String, ProxiedPlayer> players = new LinkedHashMap<String, ProxiedPlayer>();
  public final Sender console = new Sender("CONSOLE", null, CommandSender.class);
  
  /** Starts on the plug-in jars of the folder, with the named servers; players join the first. */
  public StandInProxy(File pluginsFolder, String... serverNames)
  {
    this.pluginsFolder = pluginsFolder;
    ProxyServer.setInstance(this);
    for (String name : serverNames) {
      servers.put(name, (ServerInfo)stub(ServerInfo.class, "getName", name));
    }
    pluginManager.detectPlugins(pluginsFolder);
    pluginManager.loadPlugins();
    pluginManager.enablePlugins();
  }
  
  /** A player joins with the permissions given, stands on the first server, and PostLoginEvent is fired. */
  public Sender join(String name, String... permissions)
  {
    Sender sender = new Sender(name, new HashSet<String>(Arrays.asList(permissions)), ProxiedPlayer.class);
    sender.server = servers.values().iterator().next();
    players.put(name.toLowerCase(), (ProxiedPlayer)sender.self);
    pluginManager.callEvent(new PostLoginEvent((ProxiedPlayer)sender.self, sender.server, (result, error) -> {}));
    return sender;
  }
  
  /** Runs a command line, without its slash, as the sender would type it. */
  public boolean run(Sender sender, String line)
  {
    return pluginManager.dispatchCommand(sender.self, line);
  }
  
  /** The sender's tab completion of a command line. */
  public List<String> complete(Sender sender, String line)
  {
    List<String> results = new ArrayList<String>();
    pluginManager.dispatchCommand(sender.self, line, results);
    return results;
  }
  
  /** A command sender, the console or a player, answering the members that are called. */
  public static class Sender
    implements InvocationHandler
  {
    public final String name;
    private final Set<String> permissions;
    public final List<String> messages = new ArrayList<String>();
    public final CommandSender self;
    public ServerInfo server;
    
    Sender(String name, Set<String> permissions, Class<? extends CommandSender> type)
    {
      this.name = name;
      this.permissions = permissions;
      this.self = (CommandSender)java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { type }, this);
    }
    
    public Object invoke(Object proxy, Method method, Object[] args)
    {
      switch (method.getName())
      {
      case "getName":
        return name;
      case "hasPermission":
        // The console, with no set of its own, has every permission.
        return permissions == null || permissions.contains(args[0]);
      case "sendMessage":
        if (args[0] instanceof String)
        {
          messages.add((String)args[0]);
          System.out.println("[" + name + "] " + args[0]);
          return null;
        }
        break;
      case "getServer":
        return stub(Server.class, "getInfo", server);
      case "connect":
        if (method.getParameterTypes()[0] == ServerInfo.class && args.length == 1)
        {
          if (args[0] == null) {
            throw new NullPointerException("target");
          }
          server = (ServerInfo)args[0];
          return null;
        }
        break;
      }
      throw new UnsupportedOperationException(method.getName());
    }
  }
  
  /** An instance of the interface whose one called member answers the value given. */
  private static Object stub(Class<?> type, String member, Object value)
  {
    return java.lang.reflect.Proxy.newProxyInstance(StandInProxy.class.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
      if (method.getName().equals(member)) {
        return value;
      }
      throw new UnsupportedOperationException(method.getName());
    });
  }
  
  /**
   * Starts on the plugins folder (the first argument, else ./plugins) and reads lines: a plain line
   * is a console command; "+Name perm ..." lets Name join with those permissions; "@Name command"
   * runs a command as Name; "?Name command" prints Name's tab completion of it.
   */
  public static void main(String[] args)
    throws Exception
  {
    System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
    StandInProxy proxy = new StandInProxy(new File(args.length > 0 ? args[0] : "plugins"), "lobby", "survival");
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
    for (String read = in.readLine(); read != null; read = in.readLine())
    {
      String line = read.trim();
      String[] words = line.split(" ", 2);
      String rest = words.length > 1 ? words[1].replaceFirst("^/", "") : "";
      if (line.startsWith("+"))
      {
        proxy.join(words[0].substring(1), rest.isEmpty() ? new String[0] : rest.split(" "));
      }
      else if (line.startsWith("@") || line.startsWith("?"))
      {
        ProxiedPlayer player = proxy.getPlayer(words[0].substring(1));
        Sender sender = player == null ? null : (Sender)java.lang.reflect.Proxy.getInvocationHandler(player);
        if (sender == null) {
          System.out.println("No such player: " + words[0].substring(1));
        } else if (line.startsWith("?")) {
          System.out.println("[" + sender.name + " tab] " + proxy.complete(sender, rest));
        } else if (!proxy.run(sender, rest)) {
          System.out.println("Unknown command: " + rest);
        }
      }
      else if (!line.isEmpty() && !proxy.run(proxy.console, line))
      {
        System.out.println("Unknown command: " + line);
      }
    }
  }
  
  public Logger getLogger() { return logger; }
  public PluginManager getPluginManager() { return pluginManager; }
  public File getPluginsFolder() { return pluginsFolder; }
  public CommandSender getConsole() { return console.self; }
  public Collection<ProxiedPlayer> getPlayers() { return players.values(); }
  public ProxiedPlayer getPlayer(String name) { return players.get(name.toLowerCase()); }
  public Map<String, ServerInfo> getServers() { return servers; }
  public ServerInfo getServerInfo(String name) { return servers.get(name); }
  public Collection<String> getDisabledCommands() { return Collections.emptyList(); }
  /** Commands are not logged. */
  public ProxyConfig getConfig() { return (ProxyConfig)stub(ProxyConfig.class, "isLogCommands", false); }
  
  public String getName() { throw new UnsupportedOperationException(); }
  public String getVersion() { throw new UnsupportedOperationException(); }
  public String getTranslation(String name, Object... args) { throw new UnsupportedOperationException(); }
  public ProxiedPlayer getPlayer(UUID uuid) { throw new UnsupportedOperationException(); }
  public ConfigurationAdapter getConfigurationAdapter() { throw new UnsupportedOperationException(); }
  public void setConfigurationAdapter(ConfigurationAdapter adapter) { throw new UnsupportedOperationException(); }
  public ReconnectHandler getReconnectHandler() { throw new UnsupportedOperationException(); }
  public void setReconnectHandler(ReconnectHandler handler) { throw new UnsupportedOperationException(); }
  public void stop() { throw new UnsupportedOperationException(); }
  public void stop(String reason) { throw new UnsupportedOperationException(); }
  public void registerChannel(String channel) { throw new UnsupportedOperationException(); }
  public void unregisterChannel(String channel) { throw new UnsupportedOperationException(); }
  public Collection<String> getChannels() { throw new UnsupportedOperationException(); }
  public String getGameVersion() { throw new UnsupportedOperationException(); }
  public int getProtocolVersion() { throw new UnsupportedOperationException(); }
  public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted) { throw new UnsupportedOperationException(); }
  public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted) { throw new UnsupportedOperationException(); }
  public TaskScheduler getScheduler() { throw new UnsupportedOperationException(); }
  public int getOnlineCount() { throw new UnsupportedOperationException(); }
  public void broadcast(String message) { throw new UnsupportedOperationException(); }
  public void broadcast(BaseComponent... message) { throw new UnsupportedOperationException(); }
  public void broadcast(BaseComponent message) { throw new UnsupportedOperationException(); }
  public Collection<ProxiedPlayer> matchPlayer(String match) { throw new UnsupportedOperationException(); }
  public Title createTitle() { throw new UnsupportedOperationException(); }
  public Unsafe unsafe() { throw new UnsupportedOperationException(); }
}
