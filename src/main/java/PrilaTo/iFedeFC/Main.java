package PrilaTo.iFedeFC;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.logging.Level;

import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

/**
 * The class that the proxy enables. Keeps the messages (config.yml) and the report history
 * (database.yml, Players.<name>.reports) of the data folder, and registers the commands and the
 * join listener.
 */
public class Main
  extends Plugin
{
  public static Main instance;
  public static Configuration cg;
  public static Configuration db;
  
  public void onEnable()
  {
    instance = this;
    createFiles();
    registerConfig();
    try
    {
      db = ConfigurationProvider.getProvider(YamlConfiguration.class).load(new File(getDataFolder(), "database.yml"));
    }
    catch (IOException e)
    {
      getLogger().log(Level.SEVERE, "Could not load database.yml", e);
    }
    getProxy().getPluginManager().registerCommand(this, new ReportsCheck());
    getProxy().getPluginManager().registerCommand(this, new DelReportsHistory());
    getProxy().getPluginManager().registerCommand(this, new GotoCommand());
    getProxy().getPluginManager().registerCommand(this, new ReloadConfigCommand());
    getProxy().getPluginManager().registerListener(this, new MsgToiFedeFCOnJoin());
  }
  
  static Main getInstance()
  {
    return instance;
  }
  
  /**
   * Loads config.yml from the data folder again, so edits show at once.
   */
  static void registerConfig()
  {
    try
    {
      cg = ConfigurationProvider.getProvider(YamlConfiguration.class).load(new File(instance.getDataFolder(), "config.yml"));
    }
    catch (IOException e)
    {
      instance.getLogger().log(Level.SEVERE, "Could not load config.yml", e);
    }
  }
  
  /**
   * Makes the data folder, the jar's default config.yml and an empty database.yml where they are
   * missing. It loads nothing, so db keeps changes that are not saved yet.
   */
  void createFiles()
  {
    getDataFolder().mkdirs();
    File config = new File(getDataFolder(), "config.yml");
    File database = new File(getDataFolder(), "database.yml");
    try
    {
      if (!config.exists())
      {
        try (InputStream in = getResourceAsStream("config.yml"))
        {
          Files.copy(in, config.toPath());
        }
      }
      database.createNewFile();
    }
    catch (IOException e)
    {
      getLogger().log(Level.SEVERE, "Could not create the files of the data folder", e);
    }
  }
  
  void saveFile()
  {
    try
    {
      ConfigurationProvider.getProvider(YamlConfiguration.class).save(db, new File(getDataFolder(), "database.yml"));
    }
    catch (IOException e)
    {
      getLogger().log(Level.SEVERE, "Could not save database.yml", e);
    }
  }
}
