package PrilaTo.iFedeFC;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import standin.StandInProxy;
import standin.StandInProxy.Sender;

/**
 * The jobs of the plug-in, through its packaged jar, loaded by the stand-in proxy as the start
 * command loads it, into a fresh plugins folder with a database.yml that the test writes.
 */
public class AppTest 
    extends TestCase
{
    private static final String NO_PERMISSION = "§b[BReport] §cYou dont have permission to use this command!";
    private static final String RELOADED = "§b[BReport] §aConfig has been reloaded!";

    /** ProxyServer.setInstance accepts one proxy in a JVM, so the tests share it. */
    private static StandInProxy proxy;
    private static File data;
    private static Sender staff;
    private static Sender guest;

    public AppTest( String testName )
    {
        super( testName );
    }

    public static Test suite()
    {
        return new TestSuite( AppTest.class );
    }

    protected void setUp() throws IOException
    {
        if ( proxy != null )
        {
            return;
        }
        File jar = new File( "target" ).listFiles( ( dir, name ) -> name.endsWith( ".jar" ) )[0];
        File plugins = Files.createTempDirectory( "plugins" ).toFile();
        Files.copy( jar.toPath(), new File( plugins, jar.getName() ).toPath() );
        data = new File( plugins, "Reports" );
        data.mkdirs();
        write( "database.yml", "Players:\n  Alice:\n    reports:\n    - '&cAlice &7was reported for &efly'\n    - '&cAlice &7was reported for &espam'\n"
            + "  Carol: {reports: [x]}\n  Dave: {reports: [x]}\n  Frank: {reports: [x]}\n  Gina: {reports: [x]}\n" );
        proxy = new StandInProxy( plugins, "lobby", "survival" );
        staff = proxy.join( "Sam", "breport.command.checkreports", "breport.command.delhistory", "breport.reports.goto", "breport.command.reload" );
        guest = proxy.join( "Mallory" );
    }

    private static void write( String file, String text ) throws IOException
    {
        Files.write( new File( data, file ).toPath(), text.getBytes( StandardCharsets.UTF_8 ) );
    }

    private static String read( String file ) throws IOException
    {
        return new String( Files.readAllBytes( new File( data, file ).toPath() ), StandardCharsets.UTF_8 );
    }

    /** Runs the command line and checks all that the sender is sent meanwhile. */
    private static void sent( Sender sender, String line, String... expected )
    {
        sender.messages.clear();
        proxy.run( sender, line );
        assertEquals( Arrays.asList( expected ), sender.messages );
    }

    private static void completes( String line, String... expected )
    {
        assertEquals( new HashSet<String>( Arrays.asList( expected ) ), new HashSet<String>( proxy.complete( staff, line ) ) );
    }

    /** The data folder gets the jar's config.yml, and the commands are registered. */
    public void testApp() throws IOException
    {
        assertEquals( new String( Files.readAllBytes( new File( "src/main/resources/config.yml" ).toPath() ), StandardCharsets.UTF_8 ), read( "config.yml" ) );
        HashSet<String> commands = new HashSet<String>();
        proxy.getPluginManager().getCommands().forEach( entry -> commands.add( entry.getKey() ) );
        assertEquals( new HashSet<String>( Arrays.asList( "reports", "checkreports", "getreports", "delreports", "goto", "breload" ) ), commands );
    }

    /** Header, each report coloured, footer; Reports_Empty where there is none; the console reloads. */
    public void testReportHistory()
    {
        sent( staff, "checkreports Alice", "§7----- §bReports of §eAlice §7-----", "§cAlice §7was reported for §efly",
            "§cAlice §7was reported for §espam", "§7----- §bEnd of the reports of §eAlice §7-----" );
        sent( staff, "getreports Nobody", "§b[Reports] §eNobody §chas no reports." );
        sent( proxy.console, "reports Alice", RELOADED );
    }

    /** The history leaves database.yml on disk, other histories stay; the console deletes too. */
    public void testDeleteHistory() throws IOException
    {
        sent( staff, "delreports Carol", "§b[Reports] §aThe report history of §eCarol §ahas been deleted." );
        String database = read( "database.yml" );
        assertTrue( !database.contains( "Carol" ) && database.contains( "Alice" ) && database.contains( "Dave" ) );
        sent( staff, "delreports Carol", "§b[Reports] §eCarol §chas no reports." );
        sent( proxy.console, "delreports Dave", "§b[Reports] §aThe report history of §eDave §ahas been deleted." );
        assertFalse( read( "database.yml" ).contains( "Dave" ) );
    }

    /** Only the first argument completes to online names, case ignored, in the proxy's spelling. */
    public void testNameCompletion()
    {
        proxy.join( "Quinn" );
        proxy.join( "quentin" );
        completes( "reports QU", "Quinn", "quentin" );
        completes( "delreports qui", "Quinn" );
        completes( "reports Quinn q" );
        completes( "delreports Quinn q" );
    }

    /** /goto connects to another server, not to the same one; an unknown name is refused; the console gets nothing. */
    public void testGoto()
    {
        Sender tess = proxy.join( "Tess", "breport.reports.goto" );
        sent( tess, "goto survival", "§b[Reports] §aConnecting you to the server..." );
        assertEquals( "survival", tess.server.getName() );
        sent( tess, "goto survival", "§b[Reports] §cYou are already on that server." );
        sent( tess, "goto nowhere", "§cSorry, but this server name is invalid" );
        sent( proxy.console, "goto lobby" );
    }

    /** An edited config.yml shows after /breload; the console needs no permission; others are refused. */
    public void testReload() throws IOException
    {
        String config = read( "config.yml" );
        try
        {
            write( "config.yml", config.replace( "has no reports.", "is clean." ) );
            sent( guest, "breload", NO_PERMISSION );
            sent( staff, "reports Nobody", "§b[Reports] §eNobody §chas no reports." );
            sent( staff, "breload", RELOADED );
            sent( staff, "reports Nobody", "§b[Reports] §eNobody §cis clean." );
            write( "config.yml", config );
            sent( proxy.console, "breload", RELOADED );
            sent( staff, "reports Nobody", "§b[Reports] §eNobody §chas no reports." );
        }
        finally
        {
            write( "config.yml", config );
            proxy.run( proxy.console, "breload" );
        }
    }

    /** The join notice with the version of bungee.yml reaches ExampleAuthor alone, case included. */
    public void testJoinNotice()
    {
        assertEquals( Arrays.asList( "", "§aPrilaTo > §eEste servidor esta usando tu plugin de Reportes (BungeeCord)", "§aPrilaTo > §6En la version §b1.0", "" ),
            proxy.join( "ExampleAuthor" ).messages );
        assertTrue( proxy.join( "exampleauthor" ).messages.isEmpty() );
        assertTrue( proxy.join( "Henry" ).messages.isEmpty() );
    }

    /** Each command gives its usage on another argument count and refuses a player without its permission. */
    public void testUsageAndPermission()
    {
        sent( staff, "reports", "§b[Reports] §cUsage: /reports <player>" );
        sent( guest, "reports Alice", NO_PERMISSION );
        sent( staff, "delreports", "§b[Reports] §cUsage: /delreports <player>" );
        sent( proxy.console, "delreports Alice Bob", "§b[Reports] §cUsage: /delreports <player>" );
        sent( guest, "delreports Alice", NO_PERMISSION );
        sent( staff, "goto", "§b[BReport] §cIncorrect, usage: /goto <player>" );
        sent( guest, "goto survival", NO_PERMISSION );
    }

    /** An online player is found in the proxy's spelling whatever the case typed; an offline name is used as typed. */
    public void testNameSpelling() throws IOException
    {
        proxy.join( "Frank" );
        proxy.join( "Gina" );
        sent( staff, "reports fRANK", "§7----- §bReports of §eFrank §7-----", "x", "§7----- §bEnd of the reports of §eFrank §7-----" );
        sent( staff, "reports alice", "§b[Reports] §ealice §chas no reports." );
        sent( staff, "delreports gINA", "§b[Reports] §aThe report history of §eGina §ahas been deleted." );
        assertFalse( read( "database.yml" ).contains( "Gina" ) );
        sent( staff, "delreports alice", "§b[Reports] §ealice §chas no reports." );
    }
}
