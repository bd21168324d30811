/*
 * Handles /goto, which moves a permitted player to the named server unless they are already on it;
 * console senders get no reply at all.
 */
package PrilaTo.iFedeFC;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class GotoCommand
  extends Command
{
  public GotoCommand()
  {
    super("goto");
  }
  
  public void execute(CommandSender sender, String[] args)
  {
    if (sender instanceof ProxiedPlayer)
    {
      ProxiedPlayer player = (ProxiedPlayer)sender;
      if (player.hasPermission("breport.reports.goto")) {
        if (args.length == 1)
        {
          // Any exception thrown by the lookup or the connect is caught and answered with the
          // invalid-name line, so the command ends there.
          try
          {
            ServerInfo server = Main.getInstance().getProxy().getServerInfo(args[0]);
            if (player.getServer().getInfo() != server)
            {
              player.connect(server);
              // The confirmation is sent as soon as connect is called, not after the switch
              // finishes.
              player.sendMessage(Main.cg.getString("Goto_Connect").replace("&", "§"));
            }
            else
            {
              player.sendMessage(Main.cg.getString("Goto_Same_Server").replace("&", "§"));
            }
          }
          catch (Exception e)
          {
            player.sendMessage("§cSorry, but this server name is invalid");
          }
        }
        else {
          player.sendMessage("§b[BReport] §cIncorrect, usage: /goto <player>");
        }
      } else {
        player.sendMessage("§b[BReport] §cYou dont have permission to use this command!");
      }
    }
  }
}
