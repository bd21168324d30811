package PrilaTo.iFedeFC;

import unnamed.Test;

/**
 * Built without JUnit on the classpath, so every member fails at runtime.
 */
public class AppTest 
{
    /**
     * Every member throws Error rather than Exception, so a caller catching only Exception will
     * not stop it.
     */
    public AppTest( String testName )
    {
        throw new Error( "Unresolved compilation problems: \n\tThe import junit cannot be resolved\n\tThe import junit cannot be resolved\n\tThe import junit cannot be resolved\n\tTestCase cannot be resolved to a type\n\tTest cannot be resolved to a type\n\tTestSuite cannot be resolved to a type\n\tThe method assertTrue(boolean) is undefined for the type AppTest\n" );
    }

    /**
     * A JUnit 3 runner looks for this static suite() method, so discovery itself fails here.
     */
    public static Test suite()
    {
        throw new Error( "Unresolved compilation problems: \n\tTest cannot be resolved to a type\n\tTestSuite cannot be resolved to a type\n" );
    }

    public void testApp()
    {
        throw new Error( "Unresolved compilation problem: \n\tThe method assertTrue(boolean) is undefined for the type AppTest\n" );
    }
}
