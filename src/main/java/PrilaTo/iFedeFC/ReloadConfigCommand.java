/*
 * Handles /breload, which calls Main.registerConfig() again and confirms it.
 */
package PrilaTo.iFedeFC;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class ReloadConfigCommand
  extends Command
{
  public ReloadConfigCommand()
  {
    super("breload");
  }
  
  public void execute(CommandSender sender, String[] args)
  {
    if (sender instanceof ProxiedPlayer)
    {
      ProxiedPlayer player = (ProxiedPlayer)sender;
      // Players need breport.command.reload. The else branch below lets every non-player sender,
      // such as the console, reload without any check.
      if (player.hasPermission("breport.command.reload"))
      {
        Main.registerConfig();
        player.sendMessage("§b[BReport] §aConfig has been reloaded!");
      }
      else
      {
        player.sendMessage("§b[BReport] §cYou dont have permission to use this command!");
      }
    }
    else
    {
      Main.registerConfig();
      sender.sendMessage("§b[BReport] §aConfig has been reloaded!");
    }
  }
}
