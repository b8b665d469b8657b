/* A script a sample page loads with a script element (data-src): it leaves a greeting for the page. */
var extraGreeting = 'Script loaded';
